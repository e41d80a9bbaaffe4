package org.zensarix.sambhota.api

class ApiUrl {

    companion object {

        /**
         * Unset by default. When the system property sambhota.api is set (e.g.
         * "http://127.0.0.1:8080"), every address below is sent to that stand-in server instead:
         * its scheme and host replace the address's own, and the path is kept. Read on each
         * access, so the property can be set at any time before a request is built.
         */
        private fun host(url: String): String {
            val standIn = System.getProperty("sambhota.api")
            if (standIn.isNullOrEmpty()) return url
            return standIn.trimEnd('/') + "/" + url.substringAfter("://").substringAfter('/')
        }

        /**
         * Ends with a slash, so a relative file path can be appended directly.
         */
        val FILE_ROOT get() = host("https://files.example/")

        val LISTER_CAT  get() = host("https://api.example/webAPI/categoryList")

        val LISTER_FOLDER  get() = host("https://api.example/webAPI/folderList")

        val LISTER_LANG get() = host("https://api.example/webAPI/langsList")

        val GET_ENTRY get() = host("https://api.example/webAPI/getEntryInfo")

        val LISTER_ENTRY  get() = host("https://api.example/webAPI/entryList")

        val SEARCH_ENTRY get() = host("https://api.example/webAPI/entrySearch")

        /**
         * The audio endpoints are on a different host from the webAPI endpoints.
         */
        val LISTER_AUDIO get() = host("https://media.example/plugins/adarshaplugin/file_servlet/listAudioID")

        val GET_AUDIO get() = host("https://media.example/plugins/adarshaplugin/file_servlet/downloadAudio")

        val GET_HINT get() = host("https://api.example/webAPI/getHint")

        val ERROR_REPORT get() = host("https://api.example/webAPI/errorReport")
    }
}
