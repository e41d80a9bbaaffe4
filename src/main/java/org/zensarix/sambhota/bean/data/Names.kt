/*
 * Carries one name in four locales, using the same Gson keys as the first four fields of
 * Explanation.
 */
package org.zensarix.sambhota.bean.data

import com.google.gson.annotations.SerializedName

/**
 * Unlike in Explanation, these properties are declared non-nullable.
 */
data class Names(

    @SerializedName("bo")
    val bo: String,

    @SerializedName("en")
    val en: String,

    @SerializedName("zh-CN")
    val zhCN: String,

    @SerializedName("zh-TW")
    val zhTW: String
)
