/*
 * Shows a paged list of entries for the key and language passed in the fragment arguments, fetched
 * through ListEntryTask inside coroutines scoped to this fragment's job. The view model's list is
 * the single source of data: the observer builds the adapter on the first non-null value and only
 * notifies it afterwards, and the adapter reads the list back through getDataArray. The first page
 * loads in onCreateView when the view model holds no entries. Later pages are appended when the
 * adapter reports the bottom row, with isLoading and isEnd gating requests. Tapping a row
 * navigates to the info screen with that entry's fields.
 */
package org.zensarix.sambhota.ui.alph

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import org.zensarix.sambhota.R
import org.zensarix.sambhota.api.ListEntryTask
import org.zensarix.sambhota.bean.data.Entry
import org.zensarix.sambhota.databinding.FragmentListBinding
import org.zensarix.sambhota.tools.ListAdapter

class EntryListFragment : Fragment(), CoroutineScope {

    /**
     * Launched blocks start on the main thread, so they may touch views; cancelling job in
     * onDestroy cancels every request still running.
     */
    override val coroutineContext: CoroutineContext get() = job + Dispatchers.Main
    var job = Job()
    private var _binding: FragmentListBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView, which is why coroutine bodies use
     * _binding?. since they can finish after the view is gone.
     */
    private val binding get() = _binding!!
    private lateinit var dataViewModel: EntryListViewModel

    /**
     * Set when an appended page comes back empty and cleared only by startGetEntryList, so paging
     * stops until a fresh first load.
     */
    var isEnd = false
    /**
     * True while an append request is in flight, so a second bottom callback cannot start an
     * overlapping request.
     */
    var isLoading = false
    /**
     * Read from preferences on the first load and reused for every appended page, so all pages
     * share one folder filter; empty means no filter is sent.
     */
    var folder = ""

    companion object {
        val TAG = EntryListFragment::class.java.simpleName
        /**
         * Assigned in onCreateView, which must run before startGetEntryList reads it.
         */
        lateinit var prefs: SharedPreferences
    }

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Scoped to the fragment rather than its view, so the list survives view recreation and
        // the check before the first fetch can skip reloading.
        dataViewModel = ViewModelProvider(this)[EntryListViewModel::class.java]
        _binding = FragmentListBinding.inflate(inflater, container, false)
        val view = binding.root
        prefs = PreferenceManager.getDefaultSharedPreferences(requireActivity().baseContext)

        binding.recyclerView.layoutManager = LinearLayoutManager(activity).apply {
            orientation = LinearLayoutManager.VERTICAL
        }

        // Null values are ignored, and updates arriving while the fragment is not visible are
        // skipped entirely.
        dataViewModel.getList().observe(viewLifecycleOwner) { list ->
            if (list == null) return@observe
            if (isVisible) {
                binding.progressBar.visibility = View.GONE

                if (binding.recyclerView.adapter != null) {
                    binding.recyclerView.adapter?.notifyDataSetChanged()
                } else {
                    val onEmptyCallBack = object : ListAdapter.OnEmptyCallBack {
                        override fun isEmptyList(isEmpty: Boolean) {
                            if (isVisible) {
                                binding.tvEmpty.visibility =
                                    if (isEmpty) View.VISIBLE else View.GONE
                            }
                        }
                    }

                    val onBottomCallBack = object : ListAdapter.OnBottomCallBack {
                        override fun onLoadingShow(view: View) {
                            // Uses the same argument defaults as the first load, so appended pages
                            // query the same key and language.
                            arguments?.let { bundle ->
                                val key = bundle.getString("key", "ཀ")
                                val lang = bundle.getString("lang", "bo")
                                startAddEntryList(key, lang)
                            }
                        }
                    }

                    binding.recyclerView.adapter = object : ListAdapter(activity, onEmptyCallBack, onBottomCallBack) {

                        override fun getDataArray(): List<*>? {
                            return dataViewModel.getList().value
                        }

                        // Positions inside the list get ITEM_TYPE_LOADING.ordinal + 1 and any
                        // other position gets 0; with 20 entries, positions 0 to 19 get the former
                        // and position 20 gets 0.
                        override fun getItemType(position: Int): Int {
                            var itemType = 0
                            if (getDataArray() != null && getDataArray()!!.isNotEmpty()) {
                                if (getDataArray()!!.size > position) {
                                    itemType = ITEM_TYPE.ITEM_TYPE_LOADING.ordinal + 1
                                }
                            }
                            return itemType
                        }

                        // Every data row uses the same text-only layout, whatever the viewType.
                        override fun onCreateItemView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                            val view: View = mLayoutInflater.inflate(R.layout.item_text_only, parent, false)
                            return TextViewHolder(view)
                        }

                        override fun onCreateLoadingView(parent: ViewGroup): RecyclerView.ViewHolder {
                            val view: View = mLayoutInflater.inflate(R.layout.item_loading, parent, false)
                            return LoadingViewHolder(view)
                        }

                        // Binds only positions inside the list whose holder is a TextViewHolder
                        // and whose item is an Entry, storing the entry on the holder for its
                        // click listener.
                        override fun setViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                            if (getDataArray() != null && getDataArray()!!.isNotEmpty()) {
                                if (getDataArray()!!.size > position) {
                                    if (holder is TextViewHolder) {
                                        val item = getDataArray()!![position]
                                        if (item != null && item is Entry) {
                                            holder.entry = item
                                            holder.infoText.text = item.text
                                            holder.infoMessage.text = Garchen.instance().getFolderNameById(item.folder)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        arguments?.let { bundle ->
            if ((dataViewModel.getList().value?.size ?: 0) == 0) {
                val key = bundle.getString("key", "ཀ")
                val lang = bundle.getString("lang", "bo")
                startGetEntryList(key, lang)
            }
        }
        return view
    }

    private fun startGetEntryList(key: String, lang: String) {
        folder = prefs.getString(getString(R.string.preference_key_dic_group), "").toString()

        // Re-enables paging for the new list; isLoading is left as it is.
        isEnd = false
        binding.progressBar.visibility = View.VISIBLE
        launch {
            try {
                // No start offset is set, so the first page uses the default from
                // ListEntryTask.Data.
                val data = ListEntryTask.Data()
                data.key = key
                data.lang = lang
                if (folder.isNotEmpty()) {
                    data.folder = folder
                }

                val task = ListEntryTask(data)
                val result = task.start()
                // A null result becomes an empty list, so the observer still receives a value and
                // hides the progress bar.
                val listObject = result.list ?: ArrayList()
                dataViewModel.setList(listObject)
            } catch (ex: Exception) {
                // Cancellation is rethrown so the coroutine ends normally instead of showing an
                // error. NoConnectionError must be checked before NetworkError because in Volley
                // it is a subclass and would otherwise be caught by the broader branch.
                when (ex) {
                    is CancellationException -> throw ex
                    is JsonSyntaxException -> Garchen.showToast("json failed", Garchen.TOAST_SHORT)
                    is TimeoutError -> Garchen.showToast("connection timeout", Garchen.TOAST_SHORT)
                    is NoConnectionError -> _binding?.let { Garchen.showNoNetwork(it.root) }
                    is AuthFailureError -> Garchen.showToast("Auth failure", Garchen.TOAST_SHORT)
                    is ServerError -> Garchen.showToast("Server issue", Garchen.TOAST_SHORT)
                    is NetworkError -> Garchen.showToast("Network issue", Garchen.TOAST_SHORT)
                    is ParseError -> Garchen.showToast("Parse issue", Garchen.TOAST_SHORT)
                    else -> Garchen.showToast("Unknown issue", Garchen.TOAST_SHORT)
                }
                // After any reported failure an empty list is posted, replacing earlier entries
                // and letting the observer hide the progress bar.
                dataViewModel.setList(ArrayList())
            }
        }
    }

    internal fun startAddEntryList(key: String, lang: String) {
        // Skips the request when one is already running, the end was reached, or the fragment is
        // hidden, since binding may then be null.
        if (!isLoading && !isEnd && isVisible) {
            isLoading = true
            binding.progressBar.visibility = View.VISIBLE
            launch {
                try {
                    val data = ListEntryTask.Data()
                    data.key = key
                    data.lang = lang
                    // The offset is the number of entries already held; with 40 loaded, the
                    // request asks from position 40.
                    data.start = dataViewModel.getList().value?.size ?: 0
                    if (folder.isNotEmpty()) {
                        data.folder = folder
                    }

                    val task = ListEntryTask(data)
                    val result = task.start()
                    val entries = result.list
                    // An empty or null page marks the end; the bar is hidden here because no list
                    // update will reach the observer.
                    if (entries == null || entries.isEmpty()) {
                        isEnd = true
                        _binding?.progressBar?.visibility = View.GONE
                    } else {
                        val orgItems = dataViewModel.getList().value
                        orgItems?.let {
                            // Concatenation builds a new list, so the held list is not mutated and
                            // the observer's notifyDataSetChanged shows the appended rows.
                            val newList = orgItems + entries
                            dataViewModel.setList(newList)
                        }
                    }
                } catch (ex: Exception) {
                    when (ex) {
                        is CancellationException -> throw ex
                        is JsonSyntaxException -> Garchen.showToast("json failed", Garchen.TOAST_SHORT)
                        is TimeoutError -> Garchen.showToast("connection timeout", Garchen.TOAST_SHORT)
                        is NoConnectionError -> _binding?.let { Garchen.showNoNetwork(it.root) }
                        is AuthFailureError -> Garchen.showToast("Auth failure", Garchen.TOAST_SHORT)
                        is ServerError -> Garchen.showToast("Server issue", Garchen.TOAST_SHORT)
                        is NetworkError -> Garchen.showToast("Network issue", Garchen.TOAST_SHORT)
                        is ParseError -> Garchen.showToast("Parse issue", Garchen.TOAST_SHORT)
                        else -> Garchen.showToast("Unknown issue", Garchen.TOAST_SHORT)
                    }
                    // Hides the bar directly because on failure the list is left unchanged and no
                    // update reaches the observer.
                    _binding?.progressBar?.visibility = View.GONE
                } finally {
                    // Runs on success, failure and cancellation, so the next bottom callback can
                    // load again.
                    isLoading = false
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference; coroutines finishing later see null and skip their view
        // updates.
        _binding = null
    }


    /**
     * Declared inner so the click listener can reach the fragment's navigation controller.
     */
    inner class TextViewHolder(itemLayoutView: View) : RecyclerView.ViewHolder(itemLayoutView) {
        var infoText: TextView
        var infoMessage: TextView
        /**
         * Null until the first bind, so a click before then does nothing.
         */
        var entry: Entry? = null

        init {
            infoText = itemLayoutView.findViewById(R.id.info_text)
            infoMessage = itemLayoutView.findViewById(R.id.info_message)

            itemLayoutView.setOnClickListener {
                val mEntry = entry
                if (mEntry != null) {
                    // The folder is passed as a string, while id and text are passed as they are
                    // on the entry.
                    val bundle = bundleOf("id" to mEntry.id, "text" to mEntry.text, "folder" to mEntry.folder.toString())
                    findNavController().navigate(R.id.action_entry_list_to_info, bundle)
                }
            }
        }
    }
}
