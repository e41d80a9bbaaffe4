/*
 * Sends an error report as a form POST through the shared Volley queue and suspends the caller
 * until the server replies. start builds a StringRequest whose form fields come from Data. Its
 * listeners resume the coroutine once, either with the reply decoded as a SearchList or with the
 * Volley, parse or JSON error that stopped it.
 */
package org.zensarix.sambhota.api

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
import org.zensarix.sambhota.bean.SearchList
import org.zensarix.sambhota.tools.LogTools

class ReportErrorTask(val data: Data) {

    companion object {
        val TAG = ReportErrorTask::class.simpleName
    }

    /**
     * Returns only after a Volley callback resumes the continuation. Failures come out as
     * exceptions thrown from this call, so callers need a try/catch.
     */
    suspend fun start() = suspendCancellableCoroutine<SearchList> { cont ->

        val request = object : StringRequest(
            Request.Method.POST,
            ApiUrl.ERROR_REPORT,
            Response.Listener { response ->
                LogTools.d(TAG, response)

                // An empty body counts as a failure and is surfaced as a Volley ParseError rather
                // than decoded.
                if (response.isNotEmpty()) {
                    try {
                        val searchList = Gson().fromJson(response, SearchList::class.java)

                        cont.resume(searchList)
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()

                        cont.resumeWithException(e)
                    }

                } else {
                    cont.resumeWithException(ParseError())
                }

            },
            Response.ErrorListener { error ->
                error.printStackTrace()

                cont.resumeWithException(error)
            }) {
            // Volley calls this when it builds the request body, so Data is read at send time. A
            // null name or contact is left out of the form, while platform and content are always
            // sent.
            override fun getParams(): MutableMap<String, String> {
                val paramsMap: MutableMap<String, String> = HashMap()

                if (null !== data.name) {
                    paramsMap["name"] = data.name!!
                }

                if (null !== data.contact) {
                    paramsMap["contact"] = data.contact!!
                }

                paramsMap["platform"] = data.platform
                paramsMap["content"] = data.content

                return paramsMap
            }
        }

        // 10 s, then one retry: the 1.0 multiplier adds the current timeout, so the retry gets 20 s.
        request.retryPolicy =
            DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f)

        Garchen.mQueue.add(request)
    }

    class Data {
        var name: String ? = null
        var contact: String ? = null
        var platform = "android"
        var content = ""
    }

}
