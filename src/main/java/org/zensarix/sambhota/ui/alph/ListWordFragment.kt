/*
 * Shows a grid of words handed over in the fragment arguments, and opens another screen when a
 * word is tapped. The "list" argument goes into ListWordViewModel. Its LiveData then feeds an
 * observer that builds a new adapter for each list. The "lang" argument sets the grid's column
 * count and is passed on when a word is clicked.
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
import org.zensarix.sambhota.databinding.FragmentListBinding
import org.zensarix.sambhota.tools.ListAdapter

class ListWordFragment : Fragment() {

    /**
     * Scoped to this fragment, so the list survives a rebuild of the view.
     */
    private lateinit var dataViewModel: ListWordViewModel

    private var _binding: FragmentListBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    /**
     * Assigned only inside the arguments block of onCreateView; WordViewHolder reads it on each
     * click.
     */
    lateinit var lang : String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dataViewModel = ViewModelProvider(this).get(ListWordViewModel::class.java)
        _binding = FragmentListBinding.inflate(inflater, container, false)
        val root: View = binding.root

        // Tied to the view lifecycle, so updates stop once onDestroyView clears the binding. Each
        // emitted list replaces the adapter with a fresh one that captures that list.
        dataViewModel.list.observe(viewLifecycleOwner, { list ->
            binding.recyclerView.adapter = object : ListAdapter(getActivity(), null, null) {

                override fun getDataArray(): List<Any> = list

                // In-range positions give one more than the loading ordinal and others give 0. For
                // example, with 3 words, position 2 gives the ordinal plus 1 and position 3 gives
                // 0.
                override fun getItemType(position: Int): Int {
                    return if (list.size > position) {
                        ITEM_TYPE.ITEM_TYPE_LOADING.ordinal + 1
                    } else {
                        0
                    }
                }

                override fun onCreateItemView(
                    parent: ViewGroup,
                    viewType: Int
                ): RecyclerView.ViewHolder {
                    val itemView: View =
                        mLayoutInflater.inflate(R.layout.item_alph_word, parent, false)
                    return WordViewHolder(itemView)
                }

                override fun onCreateLoadingView(parent: ViewGroup): RecyclerView.ViewHolder {
                    val itemView: View =
                        mLayoutInflater.inflate(R.layout.item_loading, parent, false)
                    return LoadingViewHolder(itemView)
                }

                // Sets text only for in-range word holders; any other holder is left as inflated.
                override fun setViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
                    if (list.size > position && holder is WordViewHolder) {
                        holder.textWord.text = list[position]
                    } else {
                        // loading
                    }
            }

        })


        arguments?.let {

            val list = it.getStringArrayList("list")
            // Falls back to "bo" when the key is absent.
            lang = it.getString("lang","bo")

            list?.let{
                dataViewModel.setList(it)
            }

            // "bo" gives 5 columns and any other language gives 4.
            if(lang == "bo") {
                binding.recyclerView.layoutManager = GridLayoutManager(activity,5)
            }else{
                binding.recyclerView.layoutManager = GridLayoutManager(activity,4)
            }

        }
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment holds no reference to the destroyed view hierarchy.
        _binding = null
    }


    /**
     * Inner so the click handler can reach lang and the fragment's navigation controller.
     */
    inner class WordViewHolder(itemLayoutView: View) : RecyclerView.ViewHolder(itemLayoutView) {

        var textWord: TextView

        init {
            textWord = itemLayoutView.findViewById(R.id.text_word)

            textWord.setOnClickListener {
                // The tapped text and the current lang travel as "key" and "lang" to the
                // action_key_word destination.
                val bundle = bundleOf("key" to textWord.text.toString(),"lang" to lang)
                findNavController().navigate(R.id.action_key_word, bundle)
            }
        }
    }

    companion object {
        val TAG = ListWordFragment::class.simpleName
    }


}
