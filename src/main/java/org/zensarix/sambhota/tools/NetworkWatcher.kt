package org.zensarix.sambhota.tools

import android.content.Context
import android.net.ConnectivityManager

/**
 * One instance per process, holding the application context so no activity is kept alive.
 */
class NetworkWatcher private constructor(context: Context) {

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Read afresh on each access: true when the active network is connected.
     */
    @Suppress("DEPRECATION")
    val isOnline: Boolean
        get() = connectivityManager.activeNetworkInfo?.isConnected == true

    companion object {
        @Volatile
        private var instance: NetworkWatcher? = null

        fun getInstance(context: Context): NetworkWatcher =
            instance ?: synchronized(this) {
                instance ?: NetworkWatcher(context.applicationContext).also { instance = it }
            }
    }
}
