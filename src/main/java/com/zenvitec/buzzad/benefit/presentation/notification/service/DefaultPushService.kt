/*
 * DefaultPushService builds the foreground notification that PushService shows while push runs. It
 * uses the low-importance channel and the configured icon. A tap broadcasts to
 * PushNotificationReceiver with the feed unit id.
 */
package com.zenvitec.buzzad.benefit.presentation.notification.service

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.zenvitec.buzzad.benefit.core.models.Notification.Importance
import com.zenvitec.buzzad.benefit.notification.R
import com.zenvitec.buzzad.benefit.presentation.notification.NotificationChannelUpdater
import com.zenvitec.buzzad.benefit.presentation.notification.PushConfig
import com.zenvitec.buzzad.benefit.presentation.notification.PushNotificationReceiver

/**
 * The default push service: a quiet ongoing notification that opens the feed when tapped.
 */
open class DefaultPushService : PushService() {
    override fun createNotification(pushConfig: PushConfig): Notification {
        // Channels must exist before the notification is posted, because on Android 8 and later a
        // notification on a missing channel is not shown.
        NotificationChannelUpdater.createChannels(this)
        val intent = Intent(this, PushNotificationReceiver::class.java)
            .setAction(PushNotificationReceiver.ACTION_OPEN_FEED_FROM_SERVICE)
            .putExtra(PushNotificationReceiver.EXTRA_FEED_UNIT_ID, pushConfig.unitId)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with the latest unit id. FLAG_IMMUTABLE stops receivers from altering it.
        val contentIntent = PendingIntent.getBroadcast(
            this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // The low-importance channel posts without sound, and setOngoing keeps the user from
        // swiping the notification away.
        return NotificationCompat.Builder(this, NotificationChannelUpdater.getChannelId(this, Importance.Low))
            .setSmallIcon(pushConfig.iconResourceId)
            .setContentText(getString(R.string.bz_notiplus_register_complete))
            .setOngoing(true)
            .setContentIntent(contentIntent)
            .build()
    }
}
