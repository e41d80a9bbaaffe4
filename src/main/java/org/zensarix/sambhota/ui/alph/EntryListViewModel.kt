/*
 * Keeps a list of Entry in LiveData; setList replaces the whole list and notifies observers, and
 * must run on the main thread.
 */
package org.zensarix.sambhota.ui.alph

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import org.zensarix.sambhota.bean.data.Entry

class EntryListViewModel : ViewModel() {

    private var _list = MutableLiveData<List<Entry>>()
    fun getList(): LiveData<List<Entry>> = _list

    fun setList(list: List<Entry>) {
        _list.value = list
    }
}
