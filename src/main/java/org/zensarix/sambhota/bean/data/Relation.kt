/*
 * Maps a JSON relation object, which pairs an id and text with a type string.
 */
package org.zensarix.sambhota.bean.data

import com.google.gson.annotations.SerializedName

data class Relation(

    @SerializedName("id")
    val id: Int,

    @SerializedName("text")
    val text: String,

    @SerializedName("type")
    val type: String
)
