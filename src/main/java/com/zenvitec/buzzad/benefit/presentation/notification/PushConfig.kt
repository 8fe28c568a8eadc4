/*
 * Holds the push notification settings of a unit: icon, notification id, importance, the
 * PushService subclass to run, and a map of serializable extras handed on for custom services.
 * Instances are made only through Builder, which starts from defaults and returns itself from each
 * setter so calls can be chained before build(). The config stores no unit id of its own. unitId
 * is looked up on each read from the feed unit config registered in the global base instance, so
 * the feed unit must be configured before unitId is read.
 */
package com.zenvitec.buzzad.benefit.presentation.notification

import android.content.Context
import android.text.TextUtils
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.config.UnitConfig
import com.zenvitec.buzzad.benefit.core.models.Notification
import com.zenvitec.buzzad.benefit.notification.R
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.notification.service.DefaultPushService
import com.zenvitec.buzzad.benefit.presentation.notification.service.PushService
import java.io.Serializable
import java.util.HashMap

/**
 * Push configurations
 *
 * @property iconResourceId R.drawable.[your resource id]
 * @property notificationId id for notification
 * @property pushServiceClass {@link PushService} subclass
 * @property extra extra paramters for custom push service classes. You can bypass any extras that you want to use during notification creation.
 */
class PushConfig private constructor(
    val iconResourceId: Int,
    val extra: Map<String, Serializable>,
    val notificationId: Int,
    val importance: Notification.Importance,
    val pushServiceClass: Class<out PushService>
) : Serializable, UnitConfig {
    fun onInitialized(context: Context?) {
    }

    /**
     * The global BuzzAdBenefitBase launcher, which the feed unit uses too (FeedConfig has no
     * launcher of its own).
     */
    fun getLauncher(): Launcher {
        return BuzzAdBenefitBase.getInstance().launcher
    }

    /**
     * Recomputed on every read rather than stored. It throws IllegalStateException when no
     * FeedConfig is registered, or when its unit id is null or empty, so callers get a failure
     * instead of an empty id.
     */
    override val unitId: String get() {
        val feedConfig = BuzzAdBenefitBase.getInstance().config.getUnitConfig(FeedConfig::class.java)
            ?: throw IllegalStateException("Can't find feed unit config")
        val feedUnitId = feedConfig.unitId
        if (TextUtils.isEmpty(feedUnitId)) {
            throw IllegalStateException("Can't find feed unit id")
        }
        return feedUnitId
    }

    private val feedConfig: FeedConfig?
        get() = BuzzAdBenefitBase.getInstance().config.getUnitConfig(FeedConfig::class.java)

    /**
     * Each setter overwrites the earlier value, so the last call wins. putExtra with a name that
     * is already present replaces that entry.
     */
    class Builder {
        private val extras: MutableMap<String, Serializable> = HashMap()
        private var iconResourceId: Int = R.drawable.benefit_notiplus_icon_alarm_clock
        private var notificationId: Int = 987654321
        private var importance: Notification.Importance = Notification.Importance.Default
        private var pushServiceClass: Class<out PushService> = DEFAULT_PUSH_SERVICE_CLASS

        fun build(): PushConfig =
            PushConfig(iconResourceId, extras, notificationId, importance, pushServiceClass)

        fun iconResourceId(iconResourceId: Int): Builder = apply {
            this.iconResourceId = iconResourceId
        }

        fun importance(importance: Notification.Importance): Builder = apply {
            this.importance = importance
        }

        fun notificationId(notificationId: Int): Builder = apply {
            this.notificationId = notificationId
        }

        fun pushServiceClass(pushServiceClass: Class<out PushService>): Builder = apply {
            this.pushServiceClass = pushServiceClass
        }

        fun putExtra(name: String, value: Serializable): Builder = apply {
            this.extras[name] = value
        }
    }

    companion object {
        @JvmField
        val DEFAULT_PUSH_SERVICE_CLASS: Class<DefaultPushService> =
            DefaultPushService::class.java
    }
}
