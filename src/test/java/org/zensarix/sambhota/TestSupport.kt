package org.zensarix.sambhota

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLDecoder
import org.robolectric.Shadows.shadowOf
import org.zensarix.sambhota.stubs.DictionaryApiStub

/**
 * Starts the dictionary API stand-in once and points ApiUrl at it (the sambhota.api setting).
 * Call [stub] from @BeforeClass, before Robolectric creates the Garchen application.
 */
object TestSupport {

    private val server: DictionaryApiStub by lazy {
        DictionaryApiStub.start().also { System.setProperty("sambhota.api", it.baseUrl()) }
    }

    fun stub(): DictionaryApiStub = server

    /** Runs the paused main looper, where Volley replies and Dispatchers.Main work arrive, until [done]. */
    fun waitUntil(what: String = "condition", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /** The texts of the visible text views under [view], in layout order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Runs [block]; gives back the exceptions that reached the main thread's uncaught-exception handler meanwhile (a crash on a device). */
    fun crashes(block: () -> Unit): List<Throwable> {
        val main = Thread.currentThread()
        val handler = main.uncaughtExceptionHandler
        val caught = ArrayList<Throwable>()
        main.setUncaughtExceptionHandler { _, e -> caught += e }
        try {
            block()
        } finally {
            main.uncaughtExceptionHandler = handler
        }
        return caught
    }

    /** What the relay does with one request: waits [delayMs], then sends [body] or, when it is null, the stand-in's reply; [drop] closes the connection unanswered. */
    class Reply(val delayMs: Long = 0, val body: String? = null, val drop: Boolean = false)

    /**
     * Runs [block] with ApiUrl pointed at a local relay in front of the stand-in, which answers each request as
     * [rule] says for its path and decoded form body ("/webAPI/getHint keyword=b&size=100").
     */
    fun <T> relay(rule: (String) -> Reply, block: () -> T): T {
        val relay = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        relay.executor = java.util.concurrent.Executors.newCachedThreadPool()
        relay.createContext("/") { ex ->
            val form = ex.requestBody.readBytes()
            val reply = rule(ex.requestURI.path + " " + URLDecoder.decode(String(form), "UTF-8"))
            Thread.sleep(reply.delayMs)
            if (reply.drop) throw java.io.IOException("dropped")
            ex.responseHeaders["Content-Type"] = "application/json; charset=utf-8"
            val body = reply.body?.toByteArray() ?: (URL(server.baseUrl() + ex.requestURI).openConnection() as HttpURLConnection).run {
                requestMethod = ex.requestMethod
                ex.requestHeaders.getFirst("Content-Type")?.let { setRequestProperty("Content-Type", it) }
                if (form.isNotEmpty()) { doOutput = true; outputStream.use { it.write(form) } }
                ex.responseHeaders["Content-Type"] = contentType
                inputStream.use { it.readBytes() }
            }
            ex.sendResponseHeaders(200, if (body.isEmpty()) -1 else body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        relay.start()
        System.setProperty("sambhota.api", "http://127.0.0.1:${relay.address.port}")
        try {
            return block()
        } finally {
            System.setProperty("sambhota.api", server.baseUrl())
            relay.stop(0)
        }
    }
}
