/*
 * Fetches one entry's details as a coroutine: start() posts a form request to the entry-info
 * address, suspends, and resumes with the EntryInfo that Gson parses from the reply, or throws the
 * Volley or parse error. The Data fields must be set before start(), because getParams reads them
 * when Volley builds the request body.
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
import org.zensarix.sambhota.bean.EntryInfo
import org.zensarix.sambhota.tools.LogTools

class GetEntryInfoTask(val data: Data) {

    companion object{
        val TAG = GetEntryInfoTask::class.simpleName
    }

    /**
     * Request inputs; each null field is left out of the form, so callers set only the keys they
     * need.
     */
    class Data(){
        var id: Int? = null
        var folder: String? = null
        var text: String? = null
        var showNote = 2
    }

    suspend fun start(): EntryInfo = suspendCancellableCoroutine { cont ->
        val stringRequest = object : StringRequest(
            Request.Method.POST,
            ApiUrl.GET_ENTRY,
            Response.Listener<String> { response ->
                LogTools.d(TAG, response)
                // An empty body cannot be parsed, so it is reported as a ParseError instead of
                // resuming with a null result.
                if (response.isNotEmpty()){
                    try {
                        val result = Gson().fromJson(response, EntryInfo::class.java)
                        cont.resumeWith(Result.success(result))
                    }catch (parserError: JsonSyntaxException){
                        parserError.printStackTrace()
                        cont.resumeWith(Result.failure(parserError))
                    }
                } else {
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
                    data.id?.let { put("id", it.toString()) }
                    data.text?.let { put("text", it) }
                    data.folder?.let { put("folder", it) }
                    // showNote is always sent, with the value 2 unless the caller changes it.
                    put("showNote", data.showNote.toString())
                }
            }
        }
        // The first attempt times out after 10 s and one retry is allowed; with multiplier 1.0
        // Volley doubles the timeout, so the retry waits 20 s.
        stringRequest.retryPolicy = DefaultRetryPolicy(10000, 1, 1.0f)
        Garchen.mQueue.add(stringRequest)
    }

}
