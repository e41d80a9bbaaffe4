/*
 * Loads the category list for one language: start() posts the lang form field to the category
 * address, suspends, and resumes with a GsonList, accepting either an object or a bare JSON array
 * as the body. Errors from Volley, or a JsonSyntaxException from Gson, resume the caller with an
 * exception instead.
 */
package org.zensarix.sambhota.api

import com.android.volley.DefaultRetryPolicy
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import org.zensarix.sambhota.Garchen
import org.zensarix.sambhota.bean.GsonList
import org.zensarix.sambhota.tools.LogTools

class ListCategoryTask(val lang: String) {

    companion object{
        val TAG = ListCategoryTask::class.simpleName
    }

    suspend fun start(): GsonList = suspendCancellableCoroutine { cont ->
        val stringRequest = object : StringRequest(
            Request.Method.POST,
            ApiUrl.LISTER_CAT,
            Response.Listener<String> { response ->
                LogTools.d(TAG, response)
                if (response.isNotEmpty()){
                    // For a body of [{...}], Gson sees {"list":[{...}]}; a body starting with { is
                    // parsed unchanged.
                    try {
                        // A bare JSON array is wrapped so it parses into GsonList
                        val result = Gson().fromJson(if (response.startsWith("[")) "{\"list\":$response}" else response, GsonList::class.java)
                        cont.resumeWith(Result.success(result))
                    }catch (parserError: JsonSyntaxException){
                        parserError.printStackTrace()
                        cont.resumeWith(Result.failure(parserError))
                    }
                } else {
                    // An empty reply surfaces as a ParseError, so it reaches the caller as an
                    // exception.
                    cont.resumeWithException(ParseError())
                }
            },
            Response.ErrorListener {
                it.printStackTrace()
                cont.resumeWithException(it)
            }
        ) {

            override fun getParams(): MutableMap<String, String> {
                return HashMap<String, String>().apply {
                    put("lang", lang)
                    // Logs the finished parameter map, for example {lang=en}.
                    LogTools.d(TAG, this.toString())
                }
            }
        }
        // Same timing as the other tasks: 10 s for the first attempt, then one retry with a 20 s
        // timeout.
        stringRequest.retryPolicy = DefaultRetryPolicy(10000, 1, 1.0f)
        Garchen.mQueue.add(stringRequest)
    }

}
