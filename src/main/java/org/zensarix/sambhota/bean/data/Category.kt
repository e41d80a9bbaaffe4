package org.zensarix.sambhota.bean.data

import com.google.gson.annotations.SerializedName

/**
 * One category record: numeric id, idName, display name, parent number and path string.
 */
data class Category(
    @SerializedName("id")
    val id: Int,
    @SerializedName("idName")
    val idName: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("parent")
    val parent: Int,
    @SerializedName("path")
    val path: String
)
