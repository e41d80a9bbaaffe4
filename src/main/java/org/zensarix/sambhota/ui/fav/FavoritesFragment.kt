/*
 * Shows the stored favorites as a vertical list that grows one page at a time. The
 * FavoritesViewModel's list LiveData is the only data source. The observer installs a ListAdapter
 * on its first emission and afterwards only reports changes, while the adapter reads its rows
 * straight from that LiveData. When the list is empty, the first page is fetched from
 * GarchenLiteDB at offset 0, and the bottom callback appends the next page using the current size
 * as the offset. Tapping a row opens the info destination with the entry as JSON, and the search
 * menu item opens the search destination.
 */
package org.zensarix.sambhota.ui.fav

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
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
import org.zensarix.sambhota.databinding.FragmentFavoritesBinding
import org.zensarix.sambhota.sqlite.GarchenLiteDB
import org.zensarix.sambhota.tools.ListAdapter

class FavoritesFragment : Fragment(), CoroutineScope {
    companion object {
        val TAG: String? = FavoritesFragment::class.simpleName
    }

    // create job to launch coroutines
    var job = Job()
    /**
     * Every launch in this fragment runs on the main thread and is a child of job, so cancelling
     * job stops any pending load.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    override fun onDestroy() {

        // cancel job of coroutines
        job.cancel()
        super.onDestroy()
    }

    lateinit var dataViewModel: FavoritesViewModel
    /**
     * Set when an append returns no rows, and cleared when the first page is requested again.
     */
    var isEnd = false
    /**
     * Makes sure only one append runs at a time; it is reset in the finally block of that
     * coroutine.
     */
    var isLoading = false
    private var _binding: FragmentFavoritesBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The view model is scoped to this fragment, so the loaded list survives when the view is
        // recreated.
        dataViewModel = ViewModelProvider(this).get(FavoritesViewModel::class.java)
        _binding = FragmentFavoritesBinding.inflate(inflater, container, false)
        val root: View = binding.root
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.recyclerView.layoutManager = linearLayoutManager
        // Null emissions, and emissions that arrive while the fragment is not visible, are
        // dropped.
        dataViewModel.list.observe(viewLifecycleOwner) { listInfo: List<EntryInfo>? ->
            if (listInfo == null)
                return@observe
            if (!isVisible)
                return@observe
            binding.progressBar.visibility = View.GONE
            // The adapter pulls its rows through getDataArray, so once it exists a change notice
            // is enough.
            if (binding.recyclerView.adapter != null) {
                val adapter: RecyclerView.Adapter<*> = binding.recyclerView.adapter!!
                adapter.notifyDataSetChanged()
            } else {
                binding.recyclerView.adapter = object : ListAdapter(
                    activity,
                    OnEmptyCallBack {
                        // it is true when the adapter reports no rows, which shows the empty-state
                        // text.
                        if (isVisible) {
                            binding.tvEmpty.visibility = if (it) View.VISIBLE else View.GONE
                        }
                    },
                    OnBottomCallBack {
                        if (dataViewModel.text.value != null) {
                            this@FavoritesFragment.startAddEntryList()
                        }
                    }) {
                    override fun getDataArray(): List<*>? {
                        return dataViewModel.list.value
                    }

                    override fun getItemType(position: Int): Int {
                        var dataArray = getDataArray()
                        if (dataArray != null && dataArray.isNotEmpty() && dataArray.size > position) return ITEM_TYPE.ITEM_TYPE_LOADING.ordinal + 1
                        return 0
                    }

                    override fun onCreateItemView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                        val view: View = mLayoutInflater.inflate(R.layout.item_text_only, parent, false)
                        return TextViewHolder(view)
                    }

                    override fun onCreateLoadingView(parent: ViewGroup): RecyclerView.ViewHolder {
                        val view: View = mLayoutInflater.inflate(R.layout.item_loading, parent, false)
                        return LoadingViewHolder(view)
                    }

                    override fun setViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                        var dataArray = getDataArray()
                        // Positions past the end of the list, and holders that are not
                        // TextViewHolder, are left untouched.
                        if (dataArray != null && dataArray.isNotEmpty() && dataArray.size > position && holder is TextViewHolder) {
                            val entry = dataArray[position]
                            if (entry is EntryInfo) {
                                holder.entry = entry
                                // Removes every angle-bracketed run of word characters before
                                // display, e.g. "<i>om<br>" becomes "om".
                                holder.infoText.text = entry.text.replace("<\\w+>".toRegex(), "")
                                // The second line shows the name of the folder that holds the
                                // entry.
                                holder.infoMessage.text = Garchen.instance().getFolderNameById(entry.folder)
                            }
                        }
                    }
                }
            }
        }
        // Loads only when the view model holds no entries, so a recreated view reuses the pages it
        // already has.
        if (dataViewModel.list.value?.size ?: 0 == 0) {
            startGetEntryList("")
        }
        setHasOptionsMenu(true)
        return root
    }

    private fun startGetEntryList(text: String) {
        // Records the query text, clears the end flag and shows the spinner before the fetch.
        dataViewModel.setText(text)
        isEnd = false
        binding.progressBar.visibility = View.VISIBLE
        launch {
            try {
                // Fetches the first page from offset 0. setList replaces any list already held,
                // which triggers the observer and hides the spinner.
                var list = GarchenLiteDB(Garchen.instance()).listEntry(0)
                dataViewModel.setList(list)
            } catch (e: IOException) {
                // On failure the spinner stays visible, because only the observer hides it on this
                // path.
                Garchen.showToast("DB Failed", Garchen.TOAST_SHORT)
            }
        }
    }

    /*
     * when reach the bottom, load the entries after the current ones; stop when none are left
     */
    fun startAddEntryList() {
        if (isLoading)
            return
        // Returns early while another append is running or when the fragment is hidden.
        if (!isVisible)
            return
        isLoading = true
        binding.progressBar.visibility = View.VISIBLE
        launch {
            try {
                val db: GarchenLiteDB = GarchenLiteDB(Garchen.instance())
                val current = dataViewModel.list.value
                // The current size is used as the offset, e.g. with 20 entries loaded the next
                // query starts at 20; with no list yet, nothing is queried.
                var list : List<EntryInfo>? = if (current == null) {
                    null
                } else {
                    db.listEntry(current.size)
                }
                // A null or empty page marks the end. The spinner is hidden here because setList
                // is not called, so the observer will not fire.
                if (list.isNullOrEmpty()) {
                    isEnd = true
                    binding.progressBar.visibility = View.GONE
                } else {
                    if (dataViewModel.list.value != null) {
                        var listOld = dataViewModel.list.value
                        // The concatenation builds a new list, so the LiveData emits and the
                        // adapter is notified.
                        dataViewModel.setList(listOld!! + list)
                    }
                }
            } catch (e: IOException) {
                Garchen.showToast("DB Failed", Garchen.TOAST_SHORT)
            } finally {
                // Reset on every outcome so that a later bottom callback can start another append.
                isLoading = false
            }
        }
    }

    // search pages
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears the menu first so that only this screen's items remain.
        menu.clear()
        inflater.inflate(R.menu.favorites_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.action_search) {
            findNavController().navigate(R.id.action_favourite_list_to_search)
            return true
        }
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed views are not held; binding access after this throws.
        _binding = null
    }

    /**
     * Declared inner so that its click listener can call this fragment's findNavController.
     */
    inner class TextViewHolder(itemLayoutView: View) : RecyclerView.ViewHolder(itemLayoutView) {
        var infoText: TextView = itemLayoutView.findViewById(R.id.info_text)
        var infoMessage: TextView = itemLayoutView.findViewById(R.id.info_message)
        /**
         * Assigned in setViewHolder; until then a click does nothing.
         */
        var entry: EntryInfo? = null
        init {
            itemLayoutView.setOnClickListener {
                if (entry != null) {
                    // The entry is serialized to a JSON string and passed under the key "entry".
                    var bundle = bundleOf("entry" to Gson().toJson(entry))
                    findNavController().navigate(R.id.action_favourite_list_to_info, bundle)
                }
            }
        }
    }
}
