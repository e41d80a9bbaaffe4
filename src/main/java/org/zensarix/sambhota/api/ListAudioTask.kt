/*
 * Asks the audio service which recordings exist for a set of lyrics, suspending until Volley
 * answers and then resuming with the AudioList that Gson parses, or with the network or parse
 * error. The lyrics list and the API key travel as form fields built in getParams.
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
import org.zensarix.sambhota.bean.AudioList
import org.zensarix.sambhota.tools.LogTools

class ListAudioTask(val data: Data) {

    companion object{
        val TAG = ListAudioTask::class.simpleName
    }

    class Data(){
        /**
         * Must be assigned before start(); otherwise reading it in getParams throws
         * UninitializedPropertyAccessException when the body is built.
         */
        lateinit var lyrics: List<String>
        /**
         * Copied from Garchen.audioToken when Data is constructed, so a later token change needs a
         * new Data or a reassignment.
         */
        var apiKey: String = Garchen.audioToken
    }

    suspend fun start(): AudioList = suspendCancellableCoroutine { cont ->
        val stringRequest = object : StringRequest(
                Request.Method.POST,
                ApiUrl.LISTER_AUDIO,
                Response.Listener<String> { response ->
                    LogTools.d(TAG, response)
                    if (response.isNotEmpty()){
                        try {
                            val result = Gson().fromJson(response, AudioList::class.java)
                            cont.resumeWith(Result.success(result))
                        }catch (parserError: JsonSyntaxException){
                            parserError.printStackTrace()
                            cont.resumeWith(Result.failure(parserError))
                        }
                    } else {
                        // Empty bodies fail with ParseError rather than resuming with nothing.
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
                    // The list is sent in its toString form: listOf("a", "b") becomes the single
                    // field value [a, b].
                    put("lyrics", data.lyrics.toString())
                    put("apiKey", data.apiKey)
                }
            }
        }
        stringRequest.retryPolicy = DefaultRetryPolicy(10000, 1, 1.0f)
        Garchen.mQueue.add(stringRequest)
    }

}
