/*
 * Response carrying a "data" array of audio IDs plus inherited error fields.
 */
package org.zensarix.sambhota.bean

import com.google.gson.annotations.SerializedName

import org.zensarix.sambhota.bean.data.AudioID

class AudioList : ErrorInfo() {
    @SerializedName("data")
    var data: List<AudioID>? = null
        private set
}
