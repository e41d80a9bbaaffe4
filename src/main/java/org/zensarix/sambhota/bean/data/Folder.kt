/*
 * Describes a folder read by Gson from JSON, with a Names object for its aliases and a FolderLang
 * object for its languages.
 */
package org.zensarix.sambhota.bean.data

import com.google.gson.annotations.SerializedName

/**
 * publishTime is kept as the raw JSON string and is not parsed into a date type.
 */
data class Folder(
    //编号
    @SerializedName("id")
    val id: Int,

    @SerializedName("idName")
    val idName: String,

    @SerializedName("name")
    val name: String,

    //别名
    @SerializedName("otherName")
    val otherName: Names,

    @SerializedName("lang")
    val lang: FolderLang,

    //发布时间
    @SerializedName("publishTime")
    val publishTime: String
)
