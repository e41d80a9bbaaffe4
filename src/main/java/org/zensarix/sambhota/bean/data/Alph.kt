package org.zensarix.sambhota.bean.data

import com.google.gson.annotations.SerializedName

/**
 * Pairs a key string with its list of strings.
 */
data class Alph(
    @SerializedName("key")
    val key: String,
    @SerializedName("list")
    val list: List<String>
)
