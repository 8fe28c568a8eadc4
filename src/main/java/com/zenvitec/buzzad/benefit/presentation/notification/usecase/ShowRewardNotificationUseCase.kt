/*
 * Tells the user about a reward with a toast and a system notification that opens the app. execute
 * builds the message from a string template only for positive rewards. It then passes the id, icon
 * and importance from RewardNotificationConfig to showNotification. showNotification sets up
 * channels, replaces any notification with the same id and posts a new one whose tap target comes
 * from createContentIntent.
 */
package com.zenvitec.buzzad.benefit.presentation.notification.usecase

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.core.app.NotificationCompat
import com.zenvitec.buzzad.benefit.core.models.Notification
import com.zenvitec.buzzad.benefit.notification.R
import com.zenvitec.buzzad.benefit.presentation.notification.NotificationChannelUpdater
import com.zenvitec.buzzad.benefit.presentation.notification.RewardNotificationConfig

class ShowRewardNotificationUseCase {
    private fun showNotification(
        context: Context,
        id: Int,
        content: String,
        @DrawableRes smallIconResId: Int,
        importance: Notification.Importance,
    ) {
        // Runs on every post, before any channel id is looked up for the importance.
        NotificationChannelUpdater.createChannels(context)
        val notificationManager = context.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager
        // Cancelling first makes a repeat reward with the same id replace the old notification
        // instead of updating it in place.
        notificationManager.cancel(id)

        val pendingIntent: PendingIntent? = createContentIntent(context)
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId =
                NotificationChannelUpdater.getChannelId(
                    context,
                    importance
                )
            NotificationCompat.Builder(context, channelId)
        } else {
            // Before Android O there are no channels, so importance is ignored and the default
            // priority is used.
            NotificationCompat.Builder(context).setPriority(NotificationCompat.PRIORITY_DEFAULT)
        }
        builder.setAutoCancel(true)
            .setContentText(content)
            .setSmallIcon(smallIconResId)
            .setContentIntent(pendingIntent)

        notificationManager.notify(id, builder.build())
    }

    private fun createContentIntent(context: Context): PendingIntent? {
        // If the package has no launchable activity this is null, and the notification is posted
        // with no tap action. FLAG_CANCEL_CURRENT with request code 0 replaces any earlier
        // matching PendingIntent. FLAG_IMMUTABLE stops receivers from changing it.
        return createLaunchIntent(context)?.let { launchIntent ->
            PendingIntent.getActivity(
                context, 0, launchIntent,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }
    }

    private fun createLaunchIntent(context: Context): Intent? {
        return context.packageManager.getLaunchIntentForPackage(context.packageName)
    }

    fun execute(
        context: Context,
        rewardNotificationConfig: RewardNotificationConfig,
        reward: Int
    ) {
        // A zero or negative reward, for example reward = 0, skips both the toast and the
        // notification.
        if (reward > 0) {
            val content = context.getString(
                R.string.bz_notiplus_reward_notification_message_template,
                reward
            )
            Toast.makeText(context, content, Toast.LENGTH_LONG).show()

            val notificationId = rewardNotificationConfig.notificationId
            val smallIconResId = rewardNotificationConfig.iconResourceId
            val importance = rewardNotificationConfig.importance
            showNotification(
                context, notificationId, content, smallIconResId, importance
            )
        }
    }
}
