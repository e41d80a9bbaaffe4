package org.zensarix.sambhota.bean.data

import com.google.gson.annotations.SerializedName

/**
 * One audio item: a numeric id with its lyrics text.
 */
data class AudioID(
    @SerializedName("id")
    val id: Int,
    @SerializedName("lyrics")
    val lyrics: String
)
