package org.zensarix.sambhota

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
}
