/*
 * One entry as listed in search results and entry lists, with its folder, text, per-language
 * strings, category names and source.
 */
package org.zensarix.sambhota.bean.data

import com.google.gson.annotations.SerializedName

/**
 * The language fields are nullable, and hyphenated JSON keys such as zh-CN and sa-en map to
 * camel-case property names.
 */
data class Entry(
    @SerializedName("id")
    val id: Int,
    @SerializedName("folder")
    val folder: Int,
    @SerializedName("folderName")
    val folderName: String,
    @SerializedName("text")
    val text: String,
    @SerializedName("bo")
    val bo: String?,
    @SerializedName("en")
    val en: String?,
    @SerializedName("zh-CN")
    val zhCN: String?,
    @SerializedName("zh-TW")
    val zhTW: String?,
    @SerializedName("sa")
    val sa: String?,
    @SerializedName("pi")
    val pi: String?,
    @SerializedName("fr")
    val fr: String?,
    @SerializedName("jp")
    val jp: String?,
    @SerializedName("de")
    val de: String?,
    @SerializedName("sa-en")
    val saEn: String?,
    @SerializedName("sa-bo")
    val saBo: String?,
    @SerializedName("categorys")
    val categorys: List<String>,
    @SerializedName("source")
    val source: String
)
