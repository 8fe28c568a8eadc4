/*
 * A broadcast receiver that handles three actions: opening the feed from a push, opening the feed
 * from a service notification, and showing a reward toast plus notification. Each onReceive first
 * injects dependencies, so launchActivityLifecycleObserver is usable only after that call. Opening
 * the feed takes one of two routes. It either starts the feed activity directly, or it starts the
 * app's launch activity and waits for the observer to publish an Activity to start the feed from.
 * A reward posts a notification whose tap reopens the app's launch activity.
 */
package com.zenvitec.buzzad.benefit.presentation.notification

import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.core.app.NotificationCompat
import com.zenvitec.buzzad.benefit.core.models.Notification
import com.zenvitec.buzzad.benefit.notification.R
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.buzzad.benefit.presentation.notification.bi.PushEventTracker
import com.zenvitec.buzzad.benefit.presentation.notification.di.PushComponentProvider
import com.zenvitec.dagger.base.Injection
import com.zenvitec.lib.BuzzLog
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.jvm.JvmField

class PushNotificationReceiver : BroadcastReceiver() {

    /**
     * This field is filled by pushComponent.inject in onReceive, and startFeed reads it, so it
     * must not be read before injection.
     */
    @Inject
    lateinit var launchActivityLifecycleObserver: LaunchActivityLifecycleObserver

    private val logTag: String = "PushNotiReceiver"

    override fun onReceive(
            context: Context,
            intent: Intent
    ) {
        // If the map has no entry under this key, or holds another type, the cast throws and the
        // broadcast is not handled.
        val pushComponent = (Injection.providerMap["BuzzAdBenefit"] as PushComponentProvider).getPushComponent()
        pushComponent.inject(this)
        val action = intent.action
        // Actions other than these three are ignored. Both feed actions record the click even if
        // startFeed ends up opening nothing, for example when the feed unit id is missing.
        if (action == ACTION_OPEN_FEED) {
            startFeed(context, intent)
            trackPushClick()
        } else if (action == ACTION_OPEN_FEED_FROM_SERVICE) {
            startFeed(context, intent)
            trackServiceNotificationClick()
        } else if (action == ACTION_SHOW_REWARD_NOTIFICATION) {
            val config = intent.getSerializableExtra(EXTRA_REWARD_NOTIFICATION_CONFIG)
            // The default is 0, so a missing reward extra fails the `reward > 0` check below and
            // nothing is shown.
            val reward: Int = intent.getIntExtra(EXTRA_REWARD, 0)
            // Both conditions are required. For example, reward 100 with a valid config formats
            // the template with 100, then shows that text as a long toast and as a notification
            // under config.notificationId.
            if (config is RewardNotificationConfig && reward > 0) {
                val message = context.getString(R.string.bz_notiplus_reward_notification_message_template, reward)
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                showNotification(context, config.notificationId, message, config.iconResourceId, config.importance)
            }
        }
    }

    private fun trackPushClick() {
        PushEventTracker().trackEvent(PushEventTracker.EventType.PUSH_CLICK, PushEventTracker.EventName.FEED_ENTRY)
    }

    private fun trackServiceNotificationClick() {
        PushEventTracker().trackEvent(PushEventTracker.EventType.PUSH_SERVICE_NOTI_CLICK, PushEventTracker.EventName.FEED_ENTRY)
    }

    private fun isOpenFeedFromLaunchActivity(intent: Intent): Boolean {
        return intent.getBooleanExtra(EXTRA_OPEN_FEED_FROM_LAUNCH_ACTIVITY, false)
    }

    private fun getLaunchIntent(context: Context): Intent? {
        return context.packageManager.getLaunchIntentForPackage(context.packageName)
    }

    private fun createContentIntent(context: Context): PendingIntent? {
        val intent = getLaunchIntent(context) ?: return null
        // The request code is 0, and FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with
        // that code. FLAG_IMMUTABLE is added only from API 23. When the package has no launch
        // intent this returns null, and the notification then has no tap action.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT or if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0)
    }

    private fun showNotification(context: Context, notificationId: Int, message: String, @DrawableRes iconResourceId: Int, importance: Notification.Importance) {
        // Channels are created first so that, on API 26 and later, the channel id used below
        // already exists.
        NotificationChannelUpdater.createChannels(context)

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Any earlier notification with the same id is removed before the new one is posted.
        notificationManager.cancel(notificationId)

        val contentIntent = createContentIntent(context)

        // API 26 and later route through a channel picked by importance. Older versions have no
        // channels and set a default priority instead.
        val builder =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channelId = NotificationChannelUpdater.getChannelId(context, importance)
                    NotificationCompat.Builder(context, channelId)
                } else {
                    NotificationCompat.Builder(context)
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                }
        // With auto-cancel set, tapping the notification dismisses it.
        builder
                .setAutoCancel(true)
                .setContentText(message)
                .setSmallIcon(iconResourceId)
                .setContentIntent(contentIntent)
        val notification = builder.build()

        notificationManager.notify(notificationId, notification)
    }

    private fun startFeed(context: Context, intent: Intent) {
        BuzzLog.d(logTag, "BuzzAdPush. startFeed")
        // The launch-activity route is used only when the intent asks for it and the launch
        // activity is not currently resumed. Otherwise the feed opens directly.
        if (isOpenFeedFromLaunchActivity(intent) && !launchActivityLifecycleObserver.isResumed) {
            startFeedFromLaunchActivity(context, intent)
        } else {
            startFeedActivity(context, intent)
        }
    }

    /**
     * The subscription ends after five seconds or after the first Activity, whichever comes first.
     * If no Activity arrives in time, it completes without opening the feed. The returned
     * disposable is not kept, which is why CheckResult is suppressed.
     */
    @SuppressLint("CheckResult")
    private fun startFeedFromLaunchActivity(context: Context, intent: Intent) {
        BuzzLog.d(logTag, "BuzzAdPush. startFeedFromLaunchActivity")
        val launchIntent = getLaunchIntent(context)
        context.startActivity(launchIntent)
        // Wait up to 5 seconds for the launch activity, then open the feed from it
        launchActivityLifecycleObserver.publishSubject
                .take(5, TimeUnit.SECONDS)
                .take(1)
                .subscribe({ onLaunchActivityReady(intent, it) }, this::logError)
    }

    private fun startFeedActivity(context: Context, intent: Intent) {
        BuzzLog.d(logTag, "BuzzAdPush. startFeedActivity")
        // Without a feed unit id extra, no activity is started.
        val feedUnitId = getFeedUnitId(intent)
        feedUnitId?.let {
            FeedHandler(it).startFeedActivity(context, getEntryPoint(intent))
        }
    }

    private fun getFeedUnitId(intent: Intent): String? {
        return intent.getStringExtra(EXTRA_FEED_UNIT_ID)
    }

    private fun getEntryPoint(intent: Intent): EntryPoint? {
        // The entry point travels inside a nested bundle. Setting the class loader lets the
        // EntryPoint parcelable be unmarshalled. A missing bundle gives a null entry point.
        val bundle = intent.getBundleExtra(EXTRA_BUNDLE) ?: return null
        bundle.classLoader = EntryPoint::class.java.classLoader
        return bundle.getParcelable<EntryPoint>(EXTRA_ENTRY_POINT)
    }

    /**
     * The resumed Activity is used as the Context for starting the feed activity.
     */
    private fun onLaunchActivityReady(
            intent: Intent,
            activity: Activity
    ) {
        startFeedActivity(activity, intent)
    }

    private fun logError(throwable: Throwable) {
        BuzzLog.e(logTag, throwable)
    }

    companion object {
        @JvmField
        val ACTION_OPEN_FEED = "com.zenvitec.buzzad.benefit.presentation.notification.ACTION_OPEN_FEED"

        @JvmField
        val ACTION_OPEN_FEED_FROM_SERVICE = "com.zenvitec.buzzad.benefit.presentation.notification.ACTION_OPEN_FEED_FROM_SERVICE"

        @JvmField
        val ACTION_SHOW_REWARD_NOTIFICATION = "com.zenvitec.buzzad.benefit.presentation.notification.ACTION_SHOW_REWARD_NOTIFICATION"

        @JvmField
        val EXTRA_NOTIFICATION_ID = "com.zenvitec.buzzad.benefit.presentation.notification.EXTRA_NOTIFICATION_ID"

        @JvmField
        val EXTRA_REWARD_NOTIFICATION_CONFIG = "com.zenvitec.buzzad.benefit.presentation.notification.EXTRA_REWARD_NOTIFICATION_CONFIG"

        @JvmField
        val EXTRA_REWARD = "com.zenvitec.buzzad.benefit.presentation.notification.EXTRA_REWARD"

        @JvmField
        val EXTRA_FEED_UNIT_ID = "com.zenvitec.buzzad.benefit.presentation.notification.EXTRA_FEED_UNIT_ID"

        @JvmField
        val EXTRA_OPEN_FEED_FROM_LAUNCH_ACTIVITY = "com.zenvitec.buzzad.benefit.presentation.notification.EXTRA_OPEN_FEED_FROM_LAUNCH_ACTIVITY"

        @JvmField
        val EXTRA_ENTRY_POINT = "com.zenvitec.buzzad.benefit.presentation.notification.EXTRA_ENTRY_POINT"

        @JvmField
        val EXTRA_BUNDLE = "com.zenvitec.buzzad.benefit.presentation.notification.EXTRA_BUNDLE"
    }
}
