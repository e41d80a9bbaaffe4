/*
 * Paged entry response with a total count and the current list; outside code can read them but
 * cannot assign them.
 */
package org.zensarix.sambhota.bean

import com.google.gson.annotations.SerializedName

import org.zensarix.sambhota.bean.data.Entry

class EntryList : ErrorInfo() {
    @SerializedName("total")
    var total: Int = 0
        private set
    @SerializedName("list")
    var `list`: List<Entry>? = null
        private set
}
