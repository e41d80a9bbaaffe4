package org.zensarix.sambhota.bean

import com.google.gson.annotations.SerializedName

/**
 * One annotation of an entry. The entry's text marks where it belongs with "<id>". Every field but
 * id is optional and stays null when its key is absent.
 */
data class Note(
    @SerializedName("id")
    val id: Int,

    @SerializedName("combination")
    val combination: String?,

    @SerializedName("word")
    val word: String?,

    @SerializedName("variant")
    val variant: String?,

    @SerializedName("pinyin")
    val pinyin: String?,

    @SerializedName("phonetic")
    val phonetic: String?,

    @SerializedName("note")
    val note: String?,

    /**
     * A path relative to ApiUrl.FILE_ROOT.
     */
    @SerializedName("img")
    val img: String?
)
