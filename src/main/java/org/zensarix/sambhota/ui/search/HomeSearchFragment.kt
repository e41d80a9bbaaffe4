/*
 * Runs a keyword search with two result tabs over an autocomplete box that offers hints from
 * HintCompleteAdapter. Each search fires two SearchEntryTask requests at once, one with target
 * "entry" and one with "translate", and stores their results in the view model's listEntry and
 * listOther. Observers copy whichever result belongs to the checked segmented tab into the view
 * model's list, which the RecyclerView adapter reads directly on every call. When the adapter
 * reports its loading row, startAddSearchEntry fetches the next page from offset list size and
 * appends it to the active tab's result, until an empty page marks that tab as finished. All
 * coroutines run on the main thread under one Job that onDestroy cancels, while the view binding
 * exists only between onCreateView and onDestroyView.
 */
package org.zensarix.sambhota.ui.search

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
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
import org.zensarix.sambhota.api.SearchEntryTask
import org.zensarix.sambhota.bean.SearchList
import org.zensarix.sambhota.bean.data.Entry
import org.zensarix.sambhota.databinding.FragmentSearchBinding
import org.zensarix.sambhota.tools.ListAdapter
import org.zensarix.sambhota.tools.LogTools

/**
 * The fragment is its own CoroutineScope, so every bare launch below runs on the main thread under
 * the job defined here and may touch views directly.
 */
class HomeSearchFragment : Fragment(), CoroutineScope {

    companion object {
        val TAG = HomeSearchFragment::class.simpleName
        /**
         * Shared by all instances and first assigned in onCreateView, so onResume and
         * startGetSearchEntry depend on onCreateView having run once before them.
         */
        lateinit var prefs: SharedPreferences
    }

    /**
     * One job for the fragment's whole life: it is never replaced, so once onDestroy cancels it,
     * no coroutine launched here runs again.
     */
    var job: Job = Job()
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    override fun onDestroy() {
        // Cancels any search or page load still in flight; their CancellationException is rethrown
        // by the catch blocks rather than reported.
        job.cancel()
        super.onDestroy()
    }

    private var _binding: FragmentSearchBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!
    /**
     * Scoped to the fragment, not its view, so the text, tab results and list survive
     * onDestroyView and are re-observed by the next onCreateView.
     */
    lateinit var dataViewModel: HomeSearchViewModel
    private var hintAdapter: HintCompleteAdapter? = null
    /**
     * The end flags are per tab and set when a page comes back empty; startAddSearchEntry stops
     * paging that tab until startGetSearchEntry resets both.
     */
    var isEndEntry = false
    var isEndOther = false

    /**
     * Set before a page request is launched and cleared in its finally block, so at most one page
     * load runs at a time.
     */
    var isLoading = false
    /**
     * Dictionary group from preferences; an empty value means requests carry no folder filter.
     */
    var folder = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dataViewModel = ViewModelProvider(this)[HomeSearchViewModel::class.java]

        _binding = FragmentSearchBinding.inflate(inflater, container, false)
        val root: View = binding.root
        prefs = PreferenceManager.getDefaultSharedPreferences(requireActivity().baseContext)
        folder = prefs.getString(getString(R.string.preference_key_dic_group), "").toString()
        // 搜索
        val editSearch = binding.editSearch
        // Writes back only when the text differs, and passes filter=false so restoring the keyword
        // does not pop up the hint dropdown again.
        dataViewModel.text.observe(viewLifecycleOwner) {
            if (editSearch.text.toString() != it) {
                editSearch.setText(it, false)
            }
        }
        hintAdapter = HintCompleteAdapter(
            requireActivity(),
            android.R.layout.simple_list_item_1,
            folder, binding.root
        )
        editSearch.setAdapter(hintAdapter)
        // AutoCompleteTextView replaces the field text with the chosen hint before this listener
        // runs, so the search uses the picked hint.
        editSearch.setOnItemClickListener { parent, view, position, id ->
            startGetSearchEntry(editSearch.text.toString())
        }
        // Returning true consumes the search action; any other IME action returns false and is
        // left to the default handling.
        editSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                startGetSearchEntry(v.text.toString())
                true
            } else {
                false
            }
        }

        editSearch.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // The clear icon is shown only while the field has text; clicking it empties the
            // field, which hides the icon again here but leaves the results untouched.
            override fun afterTextChanged(s: Editable?) {
                if (editSearch.text.isNotEmpty())
                    binding.ivClean.visibility = View.VISIBLE
                else
                    binding.ivClean.visibility = View.GONE
            }
        })
        binding.ivClean.setOnClickListener {
            editSearch.setText("")
        }
        binding.ivSearch.setOnClickListener {
            startGetSearchEntry(editSearch.text.toString())
        }

        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.recyclerView.layoutManager = layoutManager
        // 加载更多

        dataViewModel.list.observe(viewLifecycleOwner) {
            // Any list posted via setList ends the loading state and switches the screen from the
            // home image to the results view.
            if (it == null) return@observe
            binding.progressBar.visibility = View.GONE
            binding.textHome.visibility = View.GONE
            binding.imageHome.visibility = View.GONE
            binding.viewSearchResults.visibility = View.VISIBLE

            if (it.isEmpty()) {
                binding.tvEmpty.visibility = View.VISIBLE
            } else {
                binding.tvEmpty.visibility = View.GONE
            }
            // The adapter is built once; later lists only need notifyDataSetChanged because
            // getDataArray reads dataViewModel.list.value on every call rather than keeping a
            // copy.
            if (binding.recyclerView.adapter != null) {
                binding.recyclerView.adapter!!.notifyDataSetChanged()
            } else
                binding.recyclerView.adapter =
                    object : ListAdapter(
                        activity,
                        object : ListAdapter.OnEmptyCallBack {
                            override fun isEmptyList(isEmptyList: Boolean) {
                                // The callback can arrive when the fragment is not visible; the
                                // check keeps it from changing the empty label then.
                                if (isVisible) {
                                    if (isEmptyList) {
                                        binding.tvEmpty.visibility = View.VISIBLE
                                    } else {
                                        binding.tvEmpty.visibility = View.GONE
                                    }
                                }
                            }
                        },
                        object : ListAdapter.OnBottomCallBack {
                            override fun onLoadingShow(view: View) {
                                // Pages on the keyword of the last search held in the view model,
                                // not on whatever is currently typed in the field.
                                dataViewModel.text.value?.let { it1 ->
                                    startAddSearchEntry(
                                        it1
                                    )
                                }
                            }
                        },

                        ) {
                        // With 3 items, positions 0 to 2 get ITEM_TYPE_LOADING.ordinal + 1 and
                        // position 3 gets 0; an empty or null list yields 0 for every position.
                        override fun getItemType(position: Int): Int {
                            return if (getDataArray() != null && getDataArray()!!.isNotEmpty())
                                if (getDataArray()!!.size > position)
                                    ITEM_TYPE.ITEM_TYPE_LOADING.ordinal +1
                                else
                                    0
                            else
                                0
                        }
                        override fun getDataArray(): List<*>? {
                            return dataViewModel.list.value
                        }

                        override fun onCreateItemView(
                            parent: ViewGroup,
                            viewType: Int
                        ): RecyclerView.ViewHolder {
                            // Every item view uses item_text_search regardless of viewType.
                            val itemLayoutView: View =
                                mLayoutInflater.inflate(R.layout.item_text_search, parent, false)
                            return TextViewHolder(itemLayoutView)

                        }

                        override fun onCreateLoadingView(parent: ViewGroup): RecyclerView.ViewHolder {
                            val itemLayoutView: View =
                                mLayoutInflater.inflate(R.layout.item_loading, parent, false)
                            return LoadingViewHolder(itemLayoutView)

                        }

                        // Binds only positions inside the list whose item is an Entry; the folder
                        // label comes from Garchen.instance().getFolderNameById.
                        override fun setViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                            if (getDataArray() != null && getDataArray()!!.isNotEmpty())
                                if (getDataArray()!!.size > position)
                                    if (holder is TextViewHolder) {
                                        val item = getDataArray()!![position]
                                        if (item is Entry) {
                                            holder.entry = item
                                            holder.infoMessage.text =
                                                Garchen.instance().getFolderNameById(item.folder)
                                            holder.infoText.text = item.text
                                        }
                                    }
                        }
                    }

        }

        // 回调
        dataViewModel.listEntry.observe(viewLifecycleOwner) {
            // Label count is 0 when the list is null or empty even if total is not; otherwise it
            // is total, or 0 if total is null. Example: total 25 with 10 items loaded shows 25.
            binding.btnLeft.text = getString(R.string.message_search_entry, if (it?.list.isNullOrEmpty()) 0 else it?.total ?: 0)

            // Only the checked tab's result is copied into list; the other tab's result stays
            // cached until that tab is selected.
            if (binding.segmentedTab.checkedRadioButtonId == R.id.btn_left) {
                if (it.list != null) {
                    dataViewModel.setList(it.list!!)
                } else {
                    dataViewModel.setList(ArrayList())
                }
            }

        }
        dataViewModel.listOther.observe(viewLifecycleOwner) {
            binding.btnRight.text = getString(R.string.message_search_other, if (it?.list.isNullOrEmpty()) 0 else it?.total ?: 0)

            if (binding.segmentedTab.checkedRadioButtonId == R.id.btn_right) {
                if (it.list != null) {
                    dataViewModel.setList(it.list!!)
                } else {
                    dataViewModel.setList(ArrayList())
                }
            }

        }
        // tab
        binding.segmentedTab.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.btn_left) {
                if (dataViewModel.listEntry.value != null && dataViewModel.listEntry.value!!.list != null) {
                    dataViewModel.setList(dataViewModel.listEntry.value!!.list!!)
                } else {
                    dataViewModel.setList(ArrayList())
                }
            }

            if (checkedId == R.id.btn_right) {
                if (dataViewModel.listOther.value != null && dataViewModel.listOther.value!!.list != null) {
                    dataViewModel.setList(dataViewModel.listOther.value!!.list!!)
                } else {
                    dataViewModel.setList(ArrayList())
                }
            }
        }

        setHasOptionsMenu(true)
        return root
    }

    override fun onResume() {
        super.onResume()
        // Passes a dictionary group changed elsewhere to the hint adapter on return; the
        // fragment's own folder field picks it up on the next search.
        hintAdapter?.folder = (
            prefs.getString(
                getString(R.string.preference_key_dic_group),
                ""
            ).toString()
        )
    }

    // 第一次搜索
    private fun startGetSearchEntry(keyword: String) {
        // Re-read on every search, and later page loads reuse this value, so paging stays on the
        // folder of the last search.
        folder = prefs.getString(getString(R.string.preference_key_dic_group), "").toString()
        // An empty keyword sends no request and resets the screen to the home image and text.
        if (keyword.isEmpty()) {
            Garchen.showToast(
                getString(R.string.message_search_hint),
                Garchen.TOAST_SHORT,
            )
            binding.textHome.visibility = View.VISIBLE
            binding.imageHome.visibility = View.VISIBLE
            binding.tvEmpty.visibility = View.GONE
            binding.viewSearchResults.visibility = View.GONE
            return
        }
        // Stored first so the loading callback pages on this keyword; the text observer sees it
        // already matches the field and does not rewrite it.
        dataViewModel.setText(keyword)
        binding.editSearch.dismissDropDown()
        binding.editSearch.hideKeyboard()
        // A new keyword starts both tabs from the first page again, so earlier end-of-results
        // flags must not block paging.
        isEndEntry = false
        isEndOther = false
        // The list observer hides this bar again, but only once the checked tab's result or its
        // empty fallback is posted.
        binding.progressBar.visibility = View.VISIBLE

        // The two requests run concurrently and each fills only its own tab; their order of
        // completion does not matter because each posts to a separate LiveData.
        launch {
            try {
                val data = SearchEntryTask.Data()
                data.keyword = keyword
                data.lang = getString(R.string.language)
                data.style = 1
                data.target = "translate"
                if (folder.isNotEmpty())
                    data.folder = folder
                val task = SearchEntryTask(data)
                val entryList = task.start()
                dataViewModel.setListOther(entryList)
            } catch (e: Exception) {
                // Cancellation is rethrown so job.cancel() ends the coroutine silently.
                // NoConnectionError is a subclass of NetworkError in Volley, so it must stay above
                // the NetworkError branch to reach showNoNetwork.
                when (e) {
                    is CancellationException -> throw e

                    is JsonSyntaxException -> {
                        Garchen.showToast("json failed", Garchen.TOAST_SHORT)
                    }

                    is TimeoutError -> {
                        Garchen.showToast("connection timeout", Garchen.TOAST_SHORT)
                    }

                    is NoConnectionError -> {
                        // Uses _binding because the view may have been destroyed while the request
                        // was running.
                        _binding?.let { Garchen.showNoNetwork(it.root) }
                    }

                    is AuthFailureError -> {
                        Garchen.showToast("Auth failure", Garchen.TOAST_SHORT)
                    }

                    is ServerError -> {
                        Garchen.showToast("Server issue", Garchen.TOAST_SHORT)
                    }

                    is NetworkError -> {
                        Garchen.showToast("Network issue", Garchen.TOAST_SHORT)
                    }

                    is ParseError -> {
                        Garchen.showToast("Parse issue", Garchen.TOAST_SHORT)
                    }

                    else -> {
                        Garchen.showToast("Unknown issue", Garchen.TOAST_SHORT)
                    }
                }
                // After any reported failure an empty SearchList is posted, so the tab label shows
                // 0 and the loading state ends.
                dataViewModel.setListOther(SearchList())
            }
        }
        // The "entry" request, used by the left tab; it has the same failure handling and empty
        // fallback as the "translate" request above.
        launch {
            try {
                val data = SearchEntryTask.Data()
                data.keyword = keyword
                LogTools.d(TAG, getString(R.string.language))
                data.lang = getString(R.string.language)
                data.style = 1
                data.target = "entry"
                if (folder.isNotEmpty())
                    data.folder = folder
                val task = SearchEntryTask(data)
                val entryList = task.start()
                dataViewModel.setListEntry(entryList)

            } catch (e: Exception) {
                when (e) {
                    is CancellationException -> throw e

                    is JsonSyntaxException -> {
                        Garchen.showToast("json failed", Garchen.TOAST_SHORT)
                    }

                    is TimeoutError -> {
                        Garchen.showToast("connection timeout", Garchen.TOAST_SHORT)
                    }

                    is NoConnectionError -> {
                        _binding?.let { Garchen.showNoNetwork(it.root) }
                    }

                    is AuthFailureError -> {
                        Garchen.showToast("Auth failure", Garchen.TOAST_SHORT)
                    }

                    is ServerError -> {
                        Garchen.showToast("Server issue", Garchen.TOAST_SHORT)
                    }

                    is NetworkError -> {
                        Garchen.showToast("Network issue", Garchen.TOAST_SHORT)
                    }

                    is ParseError -> {
                        Garchen.showToast("Parse issue", Garchen.TOAST_SHORT)
                    }

                    else -> {
                        Garchen.showToast("Unknown issue", Garchen.TOAST_SHORT)
                    }
                }
                dataViewModel.setListEntry(SearchList())
            }
        }
    }

    // 增加
    fun startAddSearchEntry(keyword: String) {
        // Page loads are skipped while one is running or the fragment is hidden, since the body
        // reads binding.
        if (!isLoading && isVisible) {
            // The right tab pages "translate" results; any other checked state pages "entry".
            val target =
                if (binding.segmentedTab.checkedRadioButtonId == R.id.btn_right) "translate" else "entry"
            if (target == "entry" && isEndEntry)
                return
            if (target == "translate" && isEndOther)
                return
            isLoading = true
            binding.progressBar.visibility = View.VISIBLE
            launch {
                try {
                    val data = SearchEntryTask.Data()
                    data.keyword = keyword
                    LogTools.d(TAG, getString(R.string.language))
                    data.lang = getString(R.string.language)
                    data.style = 1
                    data.target = target
                    // The offset is the number of rows already shown: with 20 items listed, the
                    // request asks from start 20.
                    data.start = dataViewModel.list.value?.size ?: 0
                    if (folder.isNotEmpty())
                        data.folder = folder
                    val task = SearchEntryTask(data)
                    val entryList = task.start()
                    // 不为空，数据放入list
                    if (!entryList.list.isNullOrEmpty()) {
                        if (target == "entry") {
                            if (dataViewModel.listEntry.value != null && dataViewModel.listEntry.value!!.list != null) {
                                // The + builds a new list, which replaces the old one inside the
                                // same SearchList; reposting it fires the observer, which updates
                                // the label and list.
                                val oneBookList = dataViewModel.listEntry.value!!.list!! + (entryList.list!!)
                                if (dataViewModel.listEntry.value != null) {
                                    dataViewModel.listEntry.value!!.list = oneBookList
                                    dataViewModel.setListEntry(dataViewModel.listEntry.value!!)
                                }

                            }

                        }
                        if (target == "translate") {
                            if (dataViewModel.listOther.value != null && dataViewModel.listOther.value!!.list != null) {
                                val oneBookList = dataViewModel.listOther.value!!.list!! + (entryList.list!!)
                                if (dataViewModel.listOther.value != null) {
                                    dataViewModel.listOther.value!!.list = oneBookList
                                    dataViewModel.setListOther(dataViewModel.listOther.value!!)
                                }
                            }

                        }
                    } else {
                        // An empty page marks that tab finished; no setList follows, so the
                        // progress bar is hidden here.
                        if (target == "entry") {
                            isEndEntry = true
                        }
                        if (target == "translate") {
                            isEndOther = true

                        }
                        _binding?.progressBar?.visibility = View.GONE
                    }


                } catch (e: Exception) {
                    when (e) {
                        is CancellationException -> throw e

                        is JsonSyntaxException -> {
                            Garchen.showToast("json failed", Garchen.TOAST_SHORT)
                        }

                        is TimeoutError -> {
                            Garchen.showToast("connection timeout", Garchen.TOAST_SHORT)
                        }

                        is NoConnectionError -> {
                            _binding?.let { Garchen.showNoNetwork(it.root) }
                        }

                        is AuthFailureError -> {
                            Garchen.showToast("Auth failure", Garchen.TOAST_SHORT)
                        }

                        is ServerError -> {
                            Garchen.showToast("Server issue", Garchen.TOAST_SHORT)
                        }

                        is NetworkError -> {
                            Garchen.showToast("Network issue", Garchen.TOAST_SHORT)
                        }

                        is ParseError -> {
                            Garchen.showToast("Parse issue", Garchen.TOAST_SHORT)
                        }

                        else -> {
                            Garchen.showToast("Unknown issue", Garchen.TOAST_SHORT)
                        }
                    }
                    // A failed page leaves the end flag unset, so the next loading callback tries
                    // the same offset again.
                    _binding?.progressBar?.visibility = View.GONE
                } finally {
                    // Cleared on success, failure and cancellation alike, so paging can never stay
                    // blocked after a request ends.
                    isLoading = false
                }


            }
        }
    }

    /**
     * Hides the soft keyboard via the field's window token and returns whether InputMethodManager
     * reports it was hidden.
     */
    private fun EditText.hideKeyboard(): Boolean {
        val inputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        return inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // A hint lookup still running would report its failure on the view that is going away.
        hintAdapter?.job?.cancel()
        // Later uses of binding would throw from here on, which is why the coroutine error paths
        // read _binding instead.
        _binding = null
    }

    /**
     * Inner so the click handler can reach the fragment's findNavController.
     */
    inner class TextViewHolder : RecyclerView.ViewHolder {
        var infoText: TextView
        var infoMessage: TextView
        /**
         * Filled in by setViewHolder; a row whose entry is still null ignores clicks.
         */
        var entry: Entry? = null

        constructor(itemLayoutView: View) : super(itemLayoutView) {
            infoText = itemLayoutView.findViewById(R.id.info_text)
            infoMessage = itemLayoutView.findViewById(R.id.info_message)
            itemLayoutView.setOnClickListener {
                if (entry != null) {
                    // The folder is passed as a string because the info screen receives all three
                    // arguments through this bundle.
                    val bundle = bundleOf(
                        "id" to entry!!.id,
                        "text" to entry!!.text,
                        "folder" to entry!!.folder.toString()
                    )
                    findNavController().navigate(R.id.action_entry_search_to_info, bundle)
                }
            }

        }
    }
}
