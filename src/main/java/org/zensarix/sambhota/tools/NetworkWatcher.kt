package org.zensarix.sambhota.tools

import android.content.Context
import android.net.ConnectivityManager

/**
 * Holds the application context, so no activity is kept alive.
 */
class NetworkWatcher private constructor(private val context: Context) {

    /**
     * Read afresh on each access: true when the active network is connected.
     */
    @Suppress("DEPRECATION")
    val isOnline: Boolean
        get() = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .activeNetworkInfo?.isConnected == true

    companion object {
        fun getInstance(context: Context): NetworkWatcher = NetworkWatcher(context.applicationContext)
    }
}
