/*
 * Decides whether the video may start on its own. The hard conditions come first, then the
 * autoplay type; for ON_WIFI it checks the transports of the active network.
 */
package com.zenvitec.buzzvideo.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.zenvitec.buzzvideo.redux.ConfigState
import javax.inject.Inject

class AutoPlayChecker @Inject constructor() {
    /**
     * A shown, unfinished video plays by itself when autoplay is on and its type allows it now
     * (ON_WIFI: on Wi-Fi only).
     */
    fun isAutoPlayAvailable(
        context: Context,
        autoPlayEnabled: Boolean,
        autoPlayType: ConfigState.AutoPlayType,
        isParticipated: Boolean,
        isFinished: Boolean,
        visible: Boolean,
    ): Boolean {
        // Autoplay switched off, a finished video or a hidden one rules it out whatever the type.
        if (!autoPlayEnabled || isFinished || !visible) {
            return false
        }
        return when (autoPlayType) {
            ConfigState.AutoPlayType.ENABLED -> true
            ConfigState.AutoPlayType.DISABLED -> false
            // The network is read at call time, so the next call sees any change.
            ConfigState.AutoPlayType.ON_WIFI -> isOnWifi(context)
        }
    }

    private fun isOnWifi(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network, or no capabilities for it, counts as not on Wi-Fi.
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) ?: return false
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }
}
