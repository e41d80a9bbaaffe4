/*
 * Holds a folder's language setup from JSON: one type, one main language, and lists for trans and
 * origin.
 */
package org.zensarix.sambhota.bean.data

import com.google.gson.annotations.SerializedName

data class FolderLang(
    @SerializedName("type")
    val type: String,

    @SerializedName("main")
    val main: String,

    @SerializedName("trans")
    val trans: List<String>,

    @SerializedName("origin")
    val origin: List<String>
)
