/*
 * Registers three notification channels (high, default and low importance) on Android O and later,
 * taking their ids and names from string resources, and maps a Notification.Importance to one of
 * those ids. createChannels creates each channel through createChannelIfAbsent, which leaves
 * existing ones as they are. getChannelId returns only ids that createChannels registers, so
 * createChannels should run first on API 26+ for notifications posted with those ids to have a
 * channel.
 */
package com.zenvitec.buzzad.benefit.presentation.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.zenvitec.buzzad.benefit.core.models.Notification
import com.zenvitec.buzzad.benefit.notification.R

object NotificationChannelUpdater {
    /**
     * Creates the channel only when no channel with this id exists yet; an existing channel keeps
     * its current name, importance and badge setting, so changes to the arguments take no effect
     * after the first creation.
     */
    private fun createChannelIfAbsent(
        context: Context,
        channelId: String,
        channelName: String,
        importance: Int
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // If the system service comes back null, no channel is created and no error is raised.
            context.getSystemService(NotificationManager::class.java)?.let { notificationManager ->
                if (notificationManager.getNotificationChannel(channelId) == null) {
                    val notificationChannel = NotificationChannel(
                        channelId,
                        channelName,
                        importance
                    )
                    // Badges are turned off for every channel this object creates.
                    notificationChannel.setShowBadge(false)
                    notificationManager.createNotificationChannel(notificationChannel)
                }
            }
        }
    }

    /**
     * Does nothing below API 26. Calling it repeatedly is harmless, since ids that are already
     * registered are skipped.
     */
    fun createChannels(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getString(R.string.bz_notiplus_channel_high).let { channelId ->
                context.getString(R.string.bz_notiplus_channel_name_high).let { channelName ->
                    createChannelIfAbsent(context, channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
                }
            }

            context.getString(R.string.bz_notiplus_channel_default).let { channelId ->
                context.getString(R.string.bz_notiplus_channel_name_default).let { channelName ->
                    createChannelIfAbsent(context, channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
                }
            }

            context.getString(R.string.bz_notiplus_channel_low).let { channelId ->
                context.getString(R.string.bz_notiplus_channel_name_low).let { channelName ->
                    createChannelIfAbsent(context, channelId, channelName, NotificationManager.IMPORTANCE_LOW)
                }
            }
        }
    }

    /**
     * Any importance other than High or Low, such as a default value, maps to the default channel
     * id. The id is read from resources on each call.
     */
    fun getChannelId(context: Context, importance: Notification.Importance): String {
        return when (importance) {
            Notification.Importance.High -> context.getString(R.string.bz_notiplus_channel_high)
            Notification.Importance.Low -> context.getString(R.string.bz_notiplus_channel_low)
            else -> context.getString(R.string.bz_notiplus_channel_default)
        }
    }
}
