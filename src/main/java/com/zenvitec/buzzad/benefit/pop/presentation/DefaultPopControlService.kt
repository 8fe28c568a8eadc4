package com.zenvitec.buzzad.benefit.pop.presentation

import android.app.Notification
import android.os.Build
import androidx.core.app.NotificationCompat
import com.zenvitec.buzzad.benefit.pop.PopControlService
import com.zenvitec.buzzad.benefit.pop.PopNotificationConfig

/**
 * The pop control service that PopConfig names by default: its foreground notification shows the
 * notification config's title and text and opens the pop's content (PopContentActivity).
 */
open class DefaultPopControlService : PopControlService() {

    override fun buildForegroundNotification(unitId: String, popNotificationConfig: PopNotificationConfig): Notification {
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannelIfNeeded()
            NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
        } else {
            @Suppress("DEPRECATION")
            NotificationCompat.Builder(this)
        }
        return builder
            .setSmallIcon(popNotificationConfig.smallIconResId)
            .setContentTitle(popNotificationConfig.title)
            .setContentText(popNotificationConfig.text)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setShowWhen(false)
            .setOngoing(true)
            .setContentIntent(getPopPendingIntent(unitId, this))
            .build()
    }
}
