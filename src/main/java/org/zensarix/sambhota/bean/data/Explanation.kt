/*
 * Holds one entry's explanation in each language, plus its categories, source and pos, as parsed
 * by Gson from JSON.
 */
package org.zensarix.sambhota.bean.data

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key absent from the JSON leaves null. SerializedName maps
 * hyphenated keys such as "zh-CN" or "sa-bo" to camel-case names, because hyphens are not valid in
 * Kotlin identifiers.
 */
data class Explanation(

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
    val categorys: List<String>?,

    @SerializedName("source")
    val source: String?,

    @SerializedName("pos")
    val pos: String?
)
