/*
 * Holds one detailed entry response: its text, page, sound and pictures, related entries,
 * explanations and notes, on top of the inherited error fields.
 */
package org.zensarix.sambhota.bean

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

import org.zensarix.sambhota.bean.data.Entry
import org.zensarix.sambhota.bean.data.Explanation
import org.zensarix.sambhota.bean.data.Relation

class EntryInfo : ErrorInfo() {
    @SerializedName("entry")
    var entry: Entry? = null
    @SerializedName("folder")
    var folder: Int = 0
    @SerializedName("id")
    var id: Int = 0
    @SerializedName("text")
    var text: String = ""
    @SerializedName("page")
    var page: String = ""
    @SerializedName("sound")
    var sound: String = ""
    /**
     * Lists start empty and non-null, so a key missing from the JSON leaves an empty list.
     */
    @SerializedName("picture")
    var picture: List<String> = ArrayList()
    @SerializedName("relation")
    var relation: List<Relation> = ArrayList()
    /**
     * The backticks don't change the name; Gson still reads the "list" key.
     */
    @SerializedName("list")
    var `list`: List<Explanation> = ArrayList()
    @SerializedName("note")
    var note: List<Note> = ArrayList()
}
