/*
 * Provides autocomplete hints for a search box by fetching them over the network for the typed
 * keyword, optionally limited to the current folder. The filter's worker thread starts a coroutine
 * on the main thread and returns at once. That coroutine replaces the adapter's own hint list and
 * refreshes the view, or clears the list and shows a message if the fetch fails. Cancelling job
 * stops any pending fetch.
 */
package org.zensarix.sambhota.ui.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import com.android.volley.AuthFailureError
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.ParseError
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.google.gson.JsonSyntaxException

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.zensarix.sambhota.Garchen
import org.zensarix.sambhota.api.ListHintTask

class HintCompleteAdapter(context: Context, private val resourceId: Int, var folder: String, val root: View) : ArrayAdapter<String>(context, resourceId), Filterable, CoroutineScope {

    /**
     * Parent of every fetch this adapter launches, so cancelling or replacing it affects only
     * fetches started from then on.
     */
    var job: Job = Job()

    /**
     * Coroutines resume on the main thread, so touching results and calling notifyDataSetChanged
     * inside them happens on the UI thread.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    /**
     * Backs getCount and getItem in place of ArrayAdapter's own storage, so add or clear on the
     * base adapter does not change what is shown.
     */
    private val results : MutableList<String> = mutableListOf()

    override fun getCount(): Int { return results.size }

    override fun getItem(position: Int): String { return results[position] }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses a recycled row when given one and inflates resourceId only otherwise; that layout
        // must contain android.R.id.text1.
        val view : View = convertView ?:
            LayoutInflater.from(context).inflate(resourceId, parent, false)
        view.findViewById<TextView>(android.R.id.text1).text = getItem(position)
        return view
    }

    override fun getFilter(): Filter {

        return object : Filter() {

            /**
             * Items are the hint strings themselves, so the chosen item is put into the text field
             * as-is.
             */
            override fun convertResultToString(resultValue: Any?) = resultValue as String

            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val filterResults = FilterResults()
                // The hint list is fetched asynchronously; the adapter is refreshed once it arrives
                launch {
                    try {
                        // The keyword is always sent, and the folder only when non-empty, so an
                        // empty folder searches without that limit.
                        val listHintTask = ListHintTask(ListHintTask.Data().also { data ->
                            data.keyword = constraint.toString()
                            if (folder.isNotEmpty()) data.folder = folder })
                        val list = listHintTask.start()
                        filterResults.values = list
                        filterResults.count = list.size
                        // Replaces the list rather than appending, so hints for an older keyword
                        // do not stay mixed in.
                        this@HintCompleteAdapter.results.clear()
                        this@HintCompleteAdapter.results.addAll(list)
                        notifyDataSetChanged()
                    } catch (e : Exception) {
                        // CancellationException is rethrown so a cancelled fetch ends quietly.
                        // NoConnectionError extends Volley's NetworkError, so its branch must stay
                        // above NetworkError's.
                        when(e) {
                            is CancellationException -> throw e
                            is JsonSyntaxException -> Garchen.showToast("json failed", Garchen.TOAST_SHORT)
                            is TimeoutError -> Garchen.showToast("connection timeout", Garchen.TOAST_SHORT)
                            is NoConnectionError -> Garchen.showNoNetwork(root)
                            is AuthFailureError -> Garchen.showToast("Auth failure", Garchen.TOAST_SHORT)
                            is ServerError -> Garchen.showToast("Server issue", Garchen.TOAST_SHORT)
                            is NetworkError -> Garchen.showToast("Network issue", Garchen.TOAST_SHORT)
                            is ParseError -> Garchen.showToast("Parse issue", Garchen.TOAST_SHORT)
                            else -> Garchen.showToast("Unknown issue", Garchen.TOAST_SHORT)
                        }
                        // After any failure other than cancellation, the list is emptied so stale
                        // hints are not offered.
                        this@HintCompleteAdapter.results.clear()
                        notifyDataSetChanged()
                    }
                }
                // Returns before the launched coroutine has run, so these results are normally
                // still empty. The visible update comes from notifyDataSetChanged inside the
                // coroutine.
                return filterResults
            }

            /**
             * Empty or null results invalidate the list, and non-empty ones signal a data change.
             */
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                if (results != null && results.count > 0) {
                    notifyDataSetChanged()
                } else {
                    notifyDataSetInvalidated()
                }
            }

        }
    }

}
