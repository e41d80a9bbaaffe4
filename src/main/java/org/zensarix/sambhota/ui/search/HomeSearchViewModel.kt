/*
 * Holds the search screen's state as LiveData: the query text, a list of entries, and two search
 * result lists. Each value has a private mutable holder that only its setter writes, and observers
 * get the read-only view. Setters use value, so they must be called on the main thread.
 */
package org.zensarix.sambhota.ui.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import org.zensarix.sambhota.bean.SearchList
import org.zensarix.sambhota.bean.data.Entry

class HomeSearchViewModel : ViewModel() {

    /**
     * Starts as an empty string, so observers get a value at once. The three list holders have no
     * initial value until set.
     */
    private val _text = MutableLiveData<String>().apply {
        value = ""
    }
    val text: LiveData<String> = _text
    fun setText(txt: String) {
        _text.value = txt
    }

    private val _list = MutableLiveData<List<Entry>>()
    val list: LiveData<List<Entry>> = _list
    fun setList(list: List<Entry>) {
        _list.value = list
    }

    private val _listEntry = MutableLiveData<SearchList>()
    val listEntry: LiveData<SearchList> = _listEntry
    fun setListEntry(list: SearchList) {
        _listEntry.value = list
    }

    private val _listOther = MutableLiveData<SearchList>()
    val listOther: LiveData<SearchList> = _listOther
    fun setListOther(list: SearchList) {
        _listOther.value = list
    }

}
