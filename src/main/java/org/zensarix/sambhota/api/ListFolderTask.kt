/*
 * Loads the folder list for one language through a suspending Volley POST whose only form field is
 * lang. A successful body is parsed into a GsonList, and a top-level JSON array is first wrapped
 * in an object. A null Volley error resumes normally with an empty GsonList whose errmsg is
 * "empty", while any other error resumes with that exception. No retry policy is set here, so the
 * request keeps Volley's default.
 */
package org.zensarix.sambhota.api

import com.android.volley.AuthFailureError
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.text.startsWith
import kotlinx.coroutines.suspendCancellableCoroutine
import org.zensarix.sambhota.Garchen
import org.zensarix.sambhota.bean.GsonList
import org.zensarix.sambhota.tools.LogTools

class ListFolderTask(val lang: String) {

  suspend fun start(): GsonList {
    return suspendCancellableCoroutine { continuation ->
      val queue = Garchen.mQueue
      queue.add(object : StringRequest(
        Request.Method.POST, ApiUrl.LISTER_FOLDER,
        Response.Listener<String> {
          LogTools.d(TAG, it)
          if (it.isNotEmpty()) {
            try {
              var json = it
              // A bare JSON array is wrapped so it maps onto GsonList
              if (it.startsWith("[")) {
                // For example, a body of [a,b] becomes {"list":[a,b]}, so Gson fills the list
                // field with those two elements.
                json = "{\"list\":$it}"
              }
              val folderList = Gson().fromJson<GsonList>(json, GsonList::class.java)
              continuation.resume(folderList)
            } catch (error: JsonSyntaxException) {
              error.printStackTrace()
              continuation.resumeWithException(error)
            }
          } else {
            // An empty body is reported as a ParseError rather than as an empty list.
            continuation.resumeWithException(ParseError())
          }
        },
        Response.ErrorListener {
          // This branch does not fail the call: the caller gets a GsonList and has to check errmsg
          // to tell it from real data.
          if (it == null) {
            val empty = GsonList()
            empty.errmsg = "empty"
            continuation.resume(empty)
          } else {
            it.printStackTrace()
            continuation.resumeWithException(it)
          }
        }) {
        @Throws(AuthFailureError::class)
        override fun getParams(): MutableMap<String, String> {
          val map: MutableMap<String, String> = HashMap()
          // The language passed to the constructor is the only filter the server receives.
          map["lang"] = lang
          return map
        }
      })
    }
  }

  companion object {
    val TAG: String = ListFolderTask::class.java.simpleName
  }
}
