/*
 * Reloads the pop remote config for one unit once a session becomes ready. The caller builds it
 * with a context, unit id and user profile, then calls register. That hooks a private broadcast
 * receiver into SessionEventBroadcastManager. On the first session-ready broadcast, the receiver
 * checks for an auth token, starts PopRemoteConfig for the unit and unregisters itself.
 */
package com.zenvitec.buzzad.benefit.pop.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.annotation.VisibleForTesting

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.pop.util.PopRemoteConfig
import com.zenvitec.buzzad.benefit.util.SessionEventBroadcastManager
import com.zenvitec.lib.BuzzLog

internal class BuzzAdPopSessionReadyReceiver(
    val context: Context,
    val unitId: String,
    val userProfile: UserProfile,
) {

    val TAG: String = "PopSessionReadyReceiver"

    /**
     * One receiver instance serves both the register and unregister calls, so the same object must
     * be handed to both.
     */
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            BuzzLog.d(TAG, "Session is Ready. initPopRemoteConfig.")
            initPopRemoteConfig()
            // Unregistering inside onReceive makes the config load run once per register call
            // rather than on every later session-ready broadcast.
            SessionEventBroadcastManager.unregisterSessionReadyBroadcastReceiver(this)
        }
    }

    @VisibleForTesting
    private fun initPopRemoteConfig() {
        // The broadcast alone is not taken as proof of a session; with a null auth token the
        // config is not loaded and only an error is logged.
        if (BuzzAdBenefitBase.getInstance().core.authManager.authToken != null) {
            BuzzLog.d(TAG, "initPopRemoteConfig: session is ready. Updating popRemoteConfig requested.")
            PopRemoteConfig.getInstance().init(unitId)
        } else {
            BuzzLog.e(TAG, "Session is not ready.")
        }
    }

    /**
     * Must be called for anything to happen; constructing the object alone listens for nothing.
     */
    fun register() {
        SessionEventBroadcastManager.registerSessionReadyBroadcastReceiver(context, receiver, userProfile)
    }
}
