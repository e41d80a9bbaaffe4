/*
 * Shows one picture whose source is the "img" argument, loaded into the image view by Coil with a
 * crossfade. The binding is created in onCreateView and only read there.
 */
package org.zensarix.sambhota.ui.entry

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import coil.load
import org.zensarix.sambhota.databinding.FragmentPictureBinding

class PictureInfoFragment : Fragment() {

    companion object {
        val TAG = PictureInfoFragment::class.simpleName
    }

    private var _binding: FragmentPictureBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPictureBinding.inflate(inflater, container, false)
        val root: View = binding.root

        arguments?.let{
            // Null when the key is missing; the value goes to load unchanged.
            val img = it.getString("img", null)
            binding.ivPicture.load(img){
                crossfade(true)
            }


        }

        // Registers this fragment to take part in the options menu.
        setHasOptionsMenu(true)

        return root
    }


}
