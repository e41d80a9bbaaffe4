/*
 * Search response with the total hits, the matched entries, suggestions, and lang and key strings.
 */
package org.zensarix.sambhota.bean

import com.google.gson.annotations.SerializedName

import org.zensarix.sambhota.bean.data.Entry
import org.zensarix.sambhota.bean.data.Suggest

class SearchList : ErrorInfo() {
    @SerializedName("total")
    var total: Int = 0
        private set
    @SerializedName("list")
    var `list`: List<Entry>? = null
    @SerializedName("suggest")
    var suggest: List<Suggest>? = null
        private set
    @SerializedName("lang")
    val lang: String = ""
    @SerializedName("key")
    val key: String = ""
}
