/*
 * Keeps ListWordFragment's word list in read-only LiveData that observers receive on each
 * replacement.
 */
package org.zensarix.sambhota.ui.alph

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ListWordViewModel : ViewModel() {


    private val _list : MutableLiveData<List<String>> = MutableLiveData<List<String>>()
    val list : LiveData<List<String>>
        get() = _list

    /**
     * Uses LiveData's synchronous setter, so callers must be on the main thread.
     */
    fun setList(list: List<String>){
        _list.value=list
    }

}
