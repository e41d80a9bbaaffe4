/*
 * Holds a fixed text in LiveData and exposes it read-only, so observers cannot change it.
 */
package org.zensarix.sambhota.ui.alph

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class AlphOlderViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is dashboard Fragment"
    }
    val text: LiveData<String> = _text
}
