/*
 * Holds a single EntryInfo in LiveData; setEntry replaces it on the main thread and observers
 * receive the new value.
 */
package org.zensarix.sambhota.ui.entry

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import org.zensarix.sambhota.bean.EntryInfo

class EntryInfoViewModel : ViewModel() {


    private val _entry : MutableLiveData<EntryInfo> = MutableLiveData<EntryInfo>()
    fun getEntry(): LiveData<EntryInfo> = _entry

    fun setEntry(entry: EntryInfo){
        _entry.value=entry
    }

}
