/*
 * Posts a search query as form fields through the shared Volley queue and suspends the caller
 * until the reply is decoded into a SearchList. Data holds the query options, and getParams turns
 * them into form fields when Volley sends the request. The listeners resume the coroutine once,
 * with the result or with the error that stopped it.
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

class SearchEntryTask(val data: Data) {

    companion object {
        val TAG = SearchEntryTask::class.simpleName
    }

    suspend fun start() = suspendCancellableCoroutine<SearchList> { cont ->

        val request = object : StringRequest(
            Request.Method.POST,
            ApiUrl.SEARCH_ENTRY,
            Response.Listener { response ->
                LogTools.d(TAG, response)

                // An empty reply fails with a Volley ParseError, and a malformed one fails with
                // the JsonSyntaxException thrown by Gson.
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
            // keyword, size, start and folder are sent only when set, so an unset one is absent
            // from the form. Numbers go as decimal text; for example, size 20 becomes "20".
            override fun getParams(): MutableMap<String, String> {
                val paramsMap: MutableMap<String, String> = HashMap()

                if (null !== data.keyword) {
                    paramsMap["keyword"] = data.keyword!!
                }

                if (null !== data.size) {
                    paramsMap["size"] = data.size.toString()
                }

                if (null !== data.start) {
                    paramsMap["start"] = data.start.toString()
                }

                // style, suggest, lang, sort and target always hold values, so they are always
                // sent. With the defaults this gives style "0", suggest "10", sort "text" and
                // target "all".
                paramsMap["style"] = data.style.toString()
                paramsMap["suggest"] = data.suggest.toString()
                paramsMap["lang"] = data.lang

                if (null !== data.folder) {
                    paramsMap["folder"] = data.folder!!
                }

                paramsMap["sort"] = data.sort
                paramsMap["target"] = data.target

                return paramsMap
            }
        }

        // Same retry policy as error reports: 10 s, then one retry of 20 s.
        request.retryPolicy =
            DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f)

        Garchen.mQueue.add(request)
    }

    class Data {
        var keyword: String ? = null
        var size: Int ? = null
        var start: Int ? = null
        var style = 0
        var suggest = 10
        /**
         * Evaluated once when Data is constructed, so a later language change does not alter an
         * existing Data.
         */
        var lang = Garchen.instance().language
        var folder: String ? = null
        var sort = "text"
        var target = "all"
    }

}
