package org.zensarix.sambhota.api

class ApiUrl {

    companion object {

        /**
         * Ends with a slash, so a relative file path can be appended directly.
         */
        const val FILE_ROOT = "https://files.example/"

        const val LISTER_CAT  = "https://api.example/webAPI/categoryList"

        const val LISTER_FOLDER  = "https://api.example/webAPI/folderList"

        const val LISTER_LANG = "https://api.example/webAPI/langsList"

        const val GET_ENTRY = "https://api.example/webAPI/getEntryInfo"

        const val LISTER_ENTRY  = "https://api.example/webAPI/entryList"

        const val SEARCH_ENTRY = "https://api.example/webAPI/entrySearch"

        /**
         * The audio endpoints are on a different host from the webAPI endpoints.
         */
        const val LISTER_AUDIO = "https://media.example/plugins/adarshaplugin/file_servlet/listAudioID"

        const val GET_AUDIO = "https://media.example/plugins/adarshaplugin/file_servlet/downloadAudio"

        const val GET_HINT = "https://api.example/webAPI/getHint"

        const val ERROR_REPORT = "https://api.example/webAPI/errorReport"
    }
}
