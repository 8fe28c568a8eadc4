package com.zenvitec.buzzad.benefit.presentation.notification.service

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.presentation.notification.PushConfig

/**
 * The foreground service that runs while push is on (PushConfig.pushServiceClass), showing its
 * ongoing notification under the push's notification id + 1.
 */
abstract class PushService : Service() {
    abstract fun createNotification(pushConfig: PushConfig): Notification

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val pushConfig = BuzzAdBenefitBase.getInstance().config.pushConfig as PushConfig?
        if (pushConfig == null) {
            stopSelf()
            return START_NOT_STICKY
        }
        startForeground(pushConfig.notificationId + 1, createNotification(pushConfig))
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
