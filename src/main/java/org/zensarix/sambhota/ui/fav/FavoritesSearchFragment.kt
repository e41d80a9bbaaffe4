/*
 * Searches dictionary entries by keyword in GarchenLiteDB and shows the matches in a paged
 * RecyclerView, keeping the keyword and result list in FavoritesSearchViewModel. The search icon
 * and the keyboard search action call startGetEntryList, which queries from offset 0 and replaces
 * the list. When the adapter's bottom callback fires, startAddEntryList queries from the current
 * list size and appends the results. The list observer builds the adapter once and afterwards only
 * notifies it of changes. Coroutines run on the main dispatcher under one job, and tapping a row
 * sends its EntryInfo as Gson JSON to the info screen.
 */
package org.zensarix.sambhota.ui.fav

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
import com.google.gson.Gson
import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.zensarix.sambhota.Garchen
import org.zensarix.sambhota.R
import org.zensarix.sambhota.bean.EntryInfo
import org.zensarix.sambhota.databinding.FragmentSearchFavBinding
import org.zensarix.sambhota.sqlite.GarchenLiteDB
import org.zensarix.sambhota.tools.ListAdapter

class FavoritesSearchFragment : Fragment(), CoroutineScope {
    private lateinit var dataViewModel: FavoritesSearchViewModel
    private var _binding: FragmentSearchFavBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    /**
     * Set while an append query runs so repeated bottom callbacks don't start overlapping loads;
     * cleared in startAddEntryList's finally block.
     */
    var isLoading = false
    var isEnd = false

    /**
     * Parent of every coroutine started with launch here; cancelling it in onDestroy cancels any
     * load still pending.
     */
    var job: Job = Job()
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dataViewModel =
            ViewModelProvider(this).get(FavoritesSearchViewModel::class.java)
        _binding = FragmentSearchFavBinding.inflate(inflater, container, false)
        val root: View = binding.root

        // Reading prefs before any onCreateView has run throws
        // UninitializedPropertyAccessException.
        prefs = PreferenceManager.getDefaultSharedPreferences(requireActivity().baseContext)

        val editSearch: EditText = binding.editSearch
        // Writes only when the text differs, so echoing the user's own input back doesn't reset
        // the cursor or re-fire the TextWatcher.
        dataViewModel.text.observe(viewLifecycleOwner) {
            if (editSearch.text.toString() != it)
                editSearch.setText(it)
        }
        // Consumes only the IME search action; returning false for other actions lets the default
        // handling go on.
        editSearch.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                startGetEntryList(v.text.toString())
                return@setOnEditorActionListener true
            }
            false
        }
        editSearch.addTextChangedListener(object : TextWatcher {
            // The clear icon is visible only while the field holds text.
            override fun afterTextChanged(s: Editable) {
                if (editSearch.text.isNotEmpty())
                    binding.ivClean.visibility = View.VISIBLE
                else
                    binding.ivClean.visibility = View.GONE
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        binding.ivClean.setOnClickListener {
            editSearch.setText("")
        }
        binding.ivSearch.setOnClickListener {
            startGetEntryList(editSearch.text.toString())
        }

        // RecyclerView
        val manager = LinearLayoutManager(activity)
        manager.orientation = LinearLayoutManager.VERTICAL
        binding.recyclerView.layoutManager = manager

        // A null list is ignored, and updates are skipped while the fragment isn't visible; the
        // first usable list creates the adapter, later ones only notify it.
        dataViewModel.list.observe(viewLifecycleOwner) {
            if (it == null) return@observe
            if (isVisible) {
                binding.progressBar.visibility = View.GONE

                val adapter = binding.recyclerView.adapter
                if (adapter != null) {
                    adapter.notifyDataSetChanged()
                } else {
                    binding.recyclerView.adapter = object : ListAdapter(
                        activity, object : ListAdapter.OnEmptyCallBack {
                            // Shows tvEmpty when the adapter reports no data, but only while the
                            // fragment is visible.
                            override fun isEmptyList(isEmpty: Boolean) {
                                if (isVisible)
                                    binding.tvEmpty.visibility =
                                        if (isEmpty) View.VISIBLE else View.GONE
                            }
                        },
                        (object : ListAdapter.OnBottomCallBack {
                            override fun onLoadingShow(v: View) {
                                // Runs when the loading row is shown and appends the next page for
                                // the stored keyword; nothing happens if no keyword is stored.
                                dataViewModel.text.value?.let { startAddEntryList(it) }
                            }
                        })
                    ) {
                        // Reads the view model on every call, so the adapter sees a list replaced
                        // by setList without needing to be rebuilt.
                        override fun getDataArray(): List<*>? = dataViewModel.list.value

                        // Positions inside the data get ITEM_TYPE_LOADING.ordinal + 1 and all
                        // other positions get 0; with 3 entries, position 2 gets ordinal + 1 and
                        // position 3 gets 0.
                        override fun getItemType(position: Int): Int {
                            return if (getDataArray().isNullOrEmpty()) {
                                0
                            } else if (getDataArray()!!.size > position) {
                                ITEM_TYPE.ITEM_TYPE_LOADING.ordinal + 1
                            } else 0
                        }

                        override fun onCreateItemView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                            val v = mLayoutInflater.inflate(
                                R.layout.item_text_only, parent, false
                            )
                            return TextViewHolder(v)
                        }

                        override fun onCreateLoadingView(parent: ViewGroup): RecyclerView.ViewHolder {
                            val v = mLayoutInflater.inflate(R.layout.item_loading, parent, false)
                            return LoadingViewHolder(v)
                        }

                        override fun setViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                            // Binds only in-range positions held by a TextViewHolder; the regex
                            // removes each tag made of word characters, so "<b>om" is shown as
                            // "om".
                            if (!getDataArray().isNullOrEmpty() && getDataArray()!!.size > position) {
                                if (holder is TextViewHolder) {
                                    val information = getDataArray()!![position]
                                    if (information is EntryInfo) {
                                        holder.entry = information
                                        holder.infoText.text =
                                            information.text.replace("<\\w+>".toRegex(), "")
                                        // The secondary line shows the entry's folder name,
                                        // resolved from its folder id.
                                        holder.infoMessage.text =
                                            Garchen.instance().getFolderNameById(information.folder)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Runs the initial empty-keyword search only when the view model holds no rows, so a
        // recreated view keeps the results it already had.
        if ((dataViewModel.list.value?.size ?: 0) == 0)
            startGetEntryList("")

        return root
    }

    private fun startGetEntryList(keyword: String) {
        // Storing the keyword lets the text observer sync the field and gives later appends the
        // keyword to page with.
        dataViewModel.setText(keyword)

        hideKeyboard(binding.editSearch)

        // A new search starts from the first page, so the end flag from a previous keyword is
        // reset.
        isEnd = false

        // The list observer hides this progress bar once setList delivers the new rows.
        binding.progressBar.visibility = View.VISIBLE
        launch {
            try {
                val list = GarchenLiteDB(Garchen.instance()).selectEntry(0, keyword)
                dataViewModel.setList(list)
            } catch (e: IOException) {
                Garchen.showToast("DB Failed", Garchen.TOAST_SHORT)
            }
        }
    }

    // scroll down ==
    internal fun startAddEntryList(keyword: String) {
        // Ignored while an append is in flight or the fragment is hidden, which keeps at most one
        // append running.
        if (!isLoading && isVisible) {
            isLoading = true
            binding.progressBar.visibility = View.VISIBLE
            launch {
                try {
                    val db = GarchenLiteDB(Garchen.instance())
                    // The current size is the offset, so with 20 rows loaded the query starts at
                    // 20, and a non-empty result extends the list beyond 20.
                    val offset = dataViewModel.list.value?.size
                    // With no list there is no offset, so no query runs and the case is treated
                    // like an empty page.
                    val list = if (offset == null) null else db.selectEntry(offset, keyword)
                    if (list.isNullOrEmpty()) {
                        isEnd = true
                        binding.progressBar.visibility = View.GONE
                    } else if (dataViewModel.list.value != null) {
                        dataViewModel.setList(dataViewModel.list.value!! + list)
                    }
                } catch (e: IOException) {
                    Garchen.showToast("DB Failed", Garchen.TOAST_SHORT)
                } finally {
                    // Cleared even after an IOException, so a later scroll can retry the append.
                    isLoading = false
                }
            }
        }
    }

    /**
     * Inner so the click handler can reach the fragment's findNavController; entry is set in
     * setViewHolder, and a click before that does nothing.
     */
    inner class TextViewHolder(itemLayoutView: View) : RecyclerView.ViewHolder(itemLayoutView) {
        var entry: EntryInfo? = null
        var infoText: TextView = itemLayoutView.findViewById(R.id.info_text)
        var infoMessage: TextView = itemLayoutView.findViewById(R.id.info_message)

        init {
            itemLayoutView.setOnClickListener {
                if (entry != null) {
                    // The entry travels as a JSON string under the "entry" key.
                    val args = bundleOf("entry" to Gson().toJson(entry))
                    findNavController().navigate(R.id.action_favourite_search_to_info, args)
                }
            }
        }
    }

    /**
     * Returns the input manager's result, which startGetEntryList ignores.
     */
    private fun hideKeyboard(mEditText: EditText): Boolean {
        val imm = mEditText.context
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        return imm.hideSoftInputFromWindow(mEditText.windowToken, 0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is gone while the fragment itself may live on.
        _binding = null
    }

    companion object {
        val TAG: String? = FavoritesSearchFragment::class.simpleName

        /**
         * Shared by every instance and assigned in each onCreateView from the activity's base
         * context.
         */
        lateinit var prefs: SharedPreferences
    }
}
