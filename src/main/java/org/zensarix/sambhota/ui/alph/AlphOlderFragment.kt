/*
 * Shows a screen of four blocks, and a tap on each one runs its own navigation action to a list
 * screen. The view binding is created in onCreateView and cleared in onDestroyView, so binding may
 * only be read between those two calls.
 */
package org.zensarix.sambhota.ui.alph

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import org.zensarix.sambhota.R
import org.zensarix.sambhota.databinding.FragmentAlphBinding

class AlphOlderFragment : Fragment() {

    private var _binding: FragmentAlphBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null then.
     */
    private val binding get() = _binding!!
    private lateinit var alphOlderViewModel: AlphOlderViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        alphOlderViewModel =
            ViewModelProvider(this).get(AlphOlderViewModel::class.java)

        _binding = FragmentAlphBinding.inflate(inflater, container, false)
        val root: View = binding.root

        binding.blockBo.setOnClickListener { findNavController().navigate(R.id.action_list_bo) }
        binding.blockEn.setOnClickListener { findNavController().navigate(R.id.action_list_en) }
        binding.blockTw.setOnClickListener { findNavController().navigate(R.id.action_list_tw) }
        binding.blockCn.setOnClickListener { findNavController().navigate(R.id.action_list_cn) }

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference to the view tree, since the fragment can outlive its view.
        _binding = null
    }
}
