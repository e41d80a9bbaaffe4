/*
 * Parses a response that sends folders or categories either under typed keys or under a generic
 * "list". Each getter returns its typed field when that field is present, and otherwise converts
 * the generic list.
 */
package org.zensarix.sambhota.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.zensarix.sambhota.bean.data.Category
import org.zensarix.sambhota.bean.data.Folder

class GsonList : ErrorInfo() {
    private var categorylist: List<Category>? = null
    private var folderlist: List<Folder>? = null
    /**
     * Gson can't know the element type here, so the getters re-serialize these elements and parse
     * them again.
     */
    private var list: List<*>? = null

    // Falls back to re-parsing the generic "list" when no typed list was sent
    fun getFolderList(): List<Folder>? {
        return folderlist ?: list?.let {
            // TypeToken keeps the List<Folder> element type, which erasure would otherwise lose.
            val type = object : TypeToken<List<Folder>>() {}.type
            Gson().fromJson(Gson().toJson(list), type)
        }
    }

    fun getCategoryList(): List<Category>? {
        return categorylist ?: list?.let {
            val type = object : TypeToken<List<Category>>() {}.type
            Gson().fromJson(Gson().toJson(list), type)
        }
    }
}
