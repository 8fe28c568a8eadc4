/*
 * Registers the push worker again after the device boots or this app package is replaced. It acts
 * only when a push config is set and a context is given. An IllegalStateException from the config
 * lookup or the registration is logged instead of being thrown out of onReceive.
 */
package com.zenvitec.buzzad.benefit.presentation.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.lib.BuzzLog

class PushRestartReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == Intent.ACTION_BOOT_COMPLETED || intent?.action == Intent.ACTION_MY_PACKAGE_REPLACED) {
            try {
                BuzzLog.d(
                    TAG,
                    "restart event received: ${intent?.action}"
                )
                if (BuzzAdBenefitBase.getInstance().config.pushConfig != null && context != null) {
                    BuzzAdPush.getInstance().registerWorkerIfNeeded(context)
                }
            } catch (exception: IllegalStateException) {
                BuzzLog.e(TAG, exception)
            }
        }
    }

    companion object {
        private const val TAG = "PushRestartReceiver"
    }
}
