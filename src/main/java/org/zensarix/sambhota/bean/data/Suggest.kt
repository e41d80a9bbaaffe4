/*
 * Maps a JSON suggestion that has only an id and its text.
 */
package org.zensarix.sambhota.bean.data

import com.google.gson.annotations.SerializedName

data class Suggest(

    @SerializedName("id")
    val id: Int,

    @SerializedName("text")
    val text: String
)
