/*
 * Lets a caller learn when a session is ready: if the given profile already has a session key, the
 * receiver is called at once; otherwise it is registered with the app-local broadcast manager for
 * the session-ready action until it is unregistered with the same receiver instance.
 */
package com.zenvitec.buzzad.benefit.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.zenvitec.buzzad.benefit.core.models.UserProfile

class SessionReadyBroadcastManager {

    private fun createSessionReadyFilter(): IntentFilter {
        return IntentFilter("com.zenvitec.buzzad.benefit.core.auth.SESSION_READY_INTENT_FILTER")
    }

    fun registerSessionReadyBroadcastReceiver(context: Context, broadcastReceiver: BroadcastReceiver, userProfile: UserProfile?) {
        // A session already exists: notify the receiver right away instead of waiting for the broadcast
        if (userProfile != null && userProfile.sessionKey != null) {
            // The call runs on the caller's thread with an empty Intent, and the receiver is not
            // registered, so it will not get later session-ready broadcasts.
            broadcastReceiver.onReceive(context, Intent())
        } else {
            val localBroadcastManager = LocalBroadcastManager.getInstance(context)
            localBroadcastManager.registerReceiver(broadcastReceiver, createSessionReadyFilter())
        }
    }

    fun unregisterSessionReadyBroadcastReceiver(context: Context, broadcastReceiver: BroadcastReceiver) {
        val localBroadcastManager = LocalBroadcastManager.getInstance(context)
        localBroadcastManager.unregisterReceiver(broadcastReceiver)
    }

}
