/*
 * Builds and posts the default push notification. update first makes sure the channels exist, then
 * builds a notification whose tap opens the feed with a PUSH entry point. It posts that
 * notification under pushConfig.notificationId and records a feed-entry event. The config
 * importance picks both the channel and the priority. The large icon falls back to the theme
 * reward icon and the small icon to a bundled alarm-clock drawable. A FeedConfig must be
 * registered in the base config, or building the intent throws IllegalStateException.
 */
package com.zenvitec.buzzad.benefit.presentation.notification

import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import androidx.annotation.VisibleForTesting
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.models.Notification
import com.zenvitec.buzzad.benefit.core.models.PushRemoteConfigEntry
import com.zenvitec.buzzad.benefit.notification.R
import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.buzzad.benefit.presentation.notification.bi.PushEventTracker
import com.zenvitec.buzzresource.toBitmap
import com.zenvitec.lib.BuzzLog

/**
 * 디폴트 push 알림을 생성합니다.
 * 알림은 NotificationManager 를 통해 시스템으로 부터 보내집니다.
 *
 */
class DefaultNotificationUpdater : NotificationUpdater {

    /**
     * Push 알림을 시스템을 통해 전송합니다.
     *
     * @param context 메시지 전송을 위해 필요합니다.
     * @param pushNotificationModel push 에 필요한 정보를 담고 있습니다.
     * @param largeIconBitmap push 메시지의 아이콘 입니다.
     * @param pushConfig push 메시지 전송에 필요한 각종 설정 파라미터입니다.
     */
    override fun update(
        context: Context,
        pushNotificationModel: PushRemoteConfigEntry,
        largeIconBitmap: Bitmap?,
        pushConfig: PushConfig
    ) {
        BuzzLog.d(TAG, "BuzzAdPush update")

        // Runs before building so the target channel exists, since Android 8 and later drop
        // notifications posted to a missing channel.
        NotificationChannelUpdater.createChannels(context)
        val notificationManagerCompat = getNotificationManagerCompat(context)
        val notification = buildNotification(context, pushNotificationModel, largeIconBitmap, pushConfig)

        // Posting again with the same notificationId replaces the earlier notification instead of
        // adding another.
        notificationManagerCompat.notify(pushConfig.notificationId, notification)

        trackFeedEntryEvent()
    }

    /**
     * Only Low and High map directly. Every other importance gets the default priority.
     */
    private fun toPriority(importance: Notification.Importance) = when (importance) {
        Notification.Importance.Low -> NotificationCompat.PRIORITY_LOW
        Notification.Importance.High -> NotificationCompat.PRIORITY_HIGH
        else -> NotificationCompat.PRIORITY_DEFAULT
    }

    @VisibleForTesting
    internal fun buildNotification(
        context: Context,
        pushNotificationModel: PushRemoteConfigEntry,
        largeIconBitmap: Bitmap?,
        config: PushConfig
    ): android.app.Notification {
        val pendingIntent = createPendingIntent(context, config)
        val channelId = NotificationChannelUpdater.getChannelId(context, config.importance)
        val priority = toPriority(config.importance)
        // Resolved on every build, even when largeIconBitmap is given. It is null if the drawable
        // can't be loaded, and then no large icon is set.
        val defaultLargeIcon =
            ContextCompat.getDrawable(context, BuzzAdTheme.globalTheme.rewardIcon)?.toBitmap()

        return NotificationCompat.Builder(context, channelId)
            .setSmallIcon(getIconResourceId(config))
            .setLargeIcon(largeIconBitmap ?: defaultLargeIcon)
            .setContentTitle(pushNotificationModel.title)
            .setContentText(pushNotificationModel.description)
            .setPriority(priority)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()
    }

    @VisibleForTesting
    internal fun getIconResourceId(config: PushConfig): Int {
        // Zero or a negative value counts as unset. For example, iconResourceId 0 picks the
        // bundled alarm-clock icon.
        return if (config.iconResourceId > 0) {
            config.iconResourceId
        } else {
            R.drawable.benefit_notiplus_icon_alarm_clock
        }
    }

    @VisibleForTesting
    internal fun getNotificationManagerCompat(context: Context) = run {
        NotificationManagerCompat.from(context)
    }

    private fun trackFeedEntryEvent() {
        PushEventTracker().trackEvent(PushEventTracker.EventType.PUSH_NOTIFY, PushEventTracker.EventName.FEED_ENTRY)
    }

    private fun createPendingIntent(context: Context, pushConfig: PushConfig): PendingIntent {
        // Despite its name this is the feed Intent. Each config extra is copied onto it before it
        // is wrapped.
        val pendingIntent = FeedHandler.getFeedIntent(context, getFeedConfig(), EntryPoint(EntryPoint.Type.PUSH))

        pushConfig.extra.let { extras ->
            for (key in extras.keys) {
                pendingIntent.putExtra(key, extras[key])
            }
        }

        // The fixed request code makes every push share one PendingIntent. FLAG_UPDATE_CURRENT
        // swaps in the latest extras, and FLAG_IMMUTABLE stops receivers from changing it.
        return PendingIntent.getActivity(
            context,
            PENDING_INTENT_REQUEST_CODE,
            pendingIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    private fun getFeedConfig(): FeedConfig {
        // Any failure, including a missing config or a failed cast, is rethrown as
        // IllegalStateException without the original cause.
        return try {
            BuzzAdBenefitBase.getInstance().config.getUnitConfig(FeedConfig::class.java) as FeedConfig
        } catch (error: Throwable) {
            throw IllegalStateException("FeedConfig should be set")
        }
    }

    companion object {
        val TAG = "DefaultNotificationUpdater"
        val PENDING_INTENT_REQUEST_CODE = 9876
    }
}
