/*
 * Fetches one page of entries from the server by wrapping a Volley POST in a suspending call.
 * start() builds a StringRequest whose form fields come from the mutable Data object, adds it to
 * the shared Garchen.mQueue, and then resumes the caller with an EntryList parsed by Gson, or with
 * an exception. An empty body ends in ParseError, and a network failure is passed through
 * unchanged.
 */
package org.zensarix.sambhota.api

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import org.zensarix.sambhota.Garchen
import org.zensarix.sambhota.bean.EntryList
import org.zensarix.sambhota.tools.LogTools

class ListEntryTask(val data: Data) {
  suspend fun start(): EntryList {
    return suspendCancellableCoroutine { continuation->
      val request = object : StringRequest(
        Request.Method.POST, ApiUrl.LISTER_ENTRY,
        Response.Listener<String> {
          LogTools.d(TAG, it)
          if (it.isNotEmpty()) {
            try {
              val entryList = Gson().fromJson<EntryList>(it, EntryList::class.java)
              // Resuming here hands control back to the suspended caller of start(), which
              // receives the parsed page as its return value.
              continuation.resume(entryList)
            } catch (error: JsonSyntaxException) {
              error.printStackTrace()
              continuation.resumeWithException(error)
            }
          } else {
            continuation.resumeWithException(ParseError())
          }
        },
        Response.ErrorListener {
          it.printStackTrace()
          continuation.resumeWithException(it)
        }) {
        @Throws(AuthFailureError::class)
        override fun getParams(): MutableMap<String, String> {
          val map: MutableMap<String, String> = HashMap()
          // key is sent only when it is non-null, while the other five fields are always sent.
          data.key?.let { map["key"] = it }
          map["lang"] = data.lang
          map["size"] = data.size.toString()
          map["start"] = data.start.toString()
          map["folder"] = data.folder
          map["sort"] = data.sort
          return map
        }
      }
      // Sets a 10000 ms timeout and one retry, and the multiplier of 1.0 keeps the retry at the
      // same 10000 ms timeout.
      request.retryPolicy = DefaultRetryPolicy(10000, 1, 1.0f)
      Garchen.mQueue.add(request)
    }
  }

  companion object {
    val TAG: String = ListEntryTask::class.java.simpleName
  }

  /**
   * Data is read only when Volley calls getParams, so changes made to it after start() may still
   * reach the request.
   */
  class Data {
    var key: String? = null
    var start = 0
    /**
     * The language is read once, when Data is built, so a later change in Garchen does not affect
     * an existing Data.
     */
    var lang = Garchen.instance().language
    var size = 20
    var folder = ""
    var sort = "text"
  }
}
