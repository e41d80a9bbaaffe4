/*
 * Shows the key of each Alph item in a six-column grid and, when a key is tapped, navigates with
 * action_key_tw, passing that item's string list. The fragment observes its view model's list, and
 * each new list replaces the whole adapter, whose overrides all read that same list. setViewHolder
 * stores an item's key and list in its holder, and the click handler sends the list the holder was
 * last bound to.
 */
package org.zensarix.sambhota.ui.alph

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.zensarix.sambhota.R
import org.zensarix.sambhota.bean.data.Alph
import org.zensarix.sambhota.databinding.FragmentListBinding
import org.zensarix.sambhota.tools.ListAdapter

/**
 * word entry list (tw)
 */
class ListTwFragment : Fragment() {

    private var _binding: FragmentListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws
     * NullPointerException.
     */
    private val binding get() = _binding!!
    private lateinit var dataViewModel: ListTwViewModel

    companion object {
        val TAG = ListTwFragment::class.simpleName
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Scoped to this fragment, so the same view model and its list come back when the view is
        // recreated.
        dataViewModel = ViewModelProvider(this).get(ListTwViewModel::class.java)

        _binding = FragmentListBinding.inflate(inflater, container, false)
        val root: View = binding.root

        binding.recyclerView.layoutManager = GridLayoutManager(activity, 6)

        // Tied to viewLifecycleOwner so updates stop once the view is destroyed and never reach a
        // cleared binding.
        dataViewModel.list.observe(viewLifecycleOwner) { list ->

            binding.recyclerView.adapter = object : ListAdapter(
                activity = activity
            ) {
                override fun getDataArray(): List<*>? {
                    return list
                }

                // Positions inside the list get ITEM_TYPE_LOADING's ordinal plus one, and
                // positions past the end get 0; with 10 keys, position 9 gets the first and
                // position 10 gets 0.
                override fun getItemType(position: Int): Int {
                    return if (list.size > position)
                        ITEM_TYPE.ITEM_TYPE_LOADING.ordinal + 1
                    else 0
                }

                override fun onCreateItemView(
                    parent: ViewGroup,
                    viewType: Int
                ): RecyclerView.ViewHolder {
                    val view: View = mLayoutInflater.inflate(
                        R.layout.item_alph_word, parent, false
                    )
                    return WordViewHolder(view)
                }

                override fun onCreateLoadingView(parent: ViewGroup): RecyclerView.ViewHolder {
                    val view: View = mLayoutInflater.inflate(
                        R.layout.item_loading, parent, false
                    )
                    return LoadingViewHolder(view)
                }

                override fun setViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    // Positions past the list, or holders of another type, are left unbound.
                    if (list.size > position && holder is WordViewHolder) {
                        val item: Alph = list[position]
                        holder.textWord.text = item.key
                        holder.list = item.list
                    }
                }

            }

        }

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy, since the fragment can outlive its view.
        _binding = null
    }

    inner class WordViewHolder(itemLayoutView: View) : RecyclerView.ViewHolder(itemLayoutView) {
        var textWord: TextView
        /**
         * Set on each bind; it stays null in a holder never bound, and a tap then sends a null
         * list.
         */
        var list: List<String>? = null

        init {
            textWord = itemLayoutView.findViewById(R.id.text_word)
            textWord.setOnClickListener {
                // The destination receives the item's list and the language code "zh-TW".
                val args: Bundle = bundleOf("list" to list, "lang" to "zh-TW")
                findNavController().navigate(R.id.action_key_tw, args)
            }
        }
    }

}
