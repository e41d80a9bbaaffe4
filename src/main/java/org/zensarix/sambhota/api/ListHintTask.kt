/*
 * Requests hint strings from the server through a suspending Volley POST. getParams builds the
 * form fields from Data, the response is parsed as a JSON array of strings and handed back as a
 * List, and an empty body, a parse failure or a network error resumes the caller with an
 * exception. The request uses the same timeout and retry settings as the entry listing.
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
import org.zensarix.sambhota.tools.LogTools

class ListHintTask(val data: Data) {
  suspend fun start(): List<String> {
    return suspendCancellableCoroutine { continuation->
      val request = object : StringRequest(
        Request.Method.POST, ApiUrl.GET_HINT,
        Response.Listener<String> {
          LogTools.d(TAG, it)
          if (it.isNotEmpty()) {
            try {
              // Gson parses into Array<String>, so a body that is not a JSON array of strings
              // fails here instead of producing a list.
              val hints = Gson().fromJson<Array<String>>(it, Array<String>::class.java)
              continuation.resume(hints.toList())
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
          // keyword and folder are sent only when they are set, and size is always sent,
          // defaulting to 100.
          data.keyword?.let { map["keyword"] = it }
          map["size"] = data.size.toString()
          data.folder?.let { map["folder"] = it }
          return map
        }
      }
      // 10000 ms timeout, one retry, and no growth of the timeout between attempts.
      request.retryPolicy = DefaultRetryPolicy(10000, 1, 1.0f)
      Garchen.mQueue.add(request)
    }
  }

  companion object {
    val TAG: String = ListHintTask::class.java.simpleName
  }

  class Data {
    var keyword: String? = null
    var size = 100
    var folder: String? = null
  }
}
