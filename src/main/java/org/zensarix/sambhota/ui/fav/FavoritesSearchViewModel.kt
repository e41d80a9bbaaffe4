/*
 * Holds a query string, which starts empty, and a list of entries. Each is exposed read-only as
 * LiveData and changes only through its setter, which assigns value and so must run on the main
 * thread.
 */
package org.zensarix.sambhota.ui.fav

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import org.zensarix.sambhota.bean.EntryInfo

class FavoritesSearchViewModel : ViewModel() {
    private val _text = MutableLiveData<String>().apply {
        value = ""
    }
    val text: LiveData<String> = _text
    fun setText(txt: String) {
        _text.value = txt
    }

    private var _list = MutableLiveData<List<EntryInfo>>()
    val list: LiveData<List<EntryInfo>> = _list
    fun setList(list : List<EntryInfo>) {
        _list.value = list
    }
}
