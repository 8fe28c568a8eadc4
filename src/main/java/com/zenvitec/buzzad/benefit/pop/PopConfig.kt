/*
 * Holds the pop's settings. Each val copies the Builder's current value when build() runs, so
 * later Builder calls leave a built PopConfig as it was. The unit id is read from the FeedConfig
 * rather than set on its own. The notification config is resolved only when asked for with a
 * Context. The control service class defaults to the companion's constant, which both the Builder
 * and Java callers read.
 */
package com.zenvitec.buzzad.benefit.pop

import android.content.Context
import com.zenvitec.buzzad.benefit.config.UnitConfig
import com.zenvitec.buzzad.benefit.pop.message.DefaultPopAdMessageView
import com.zenvitec.buzzad.benefit.pop.message.DefaultPopAnonymousMessageView
import com.zenvitec.buzzad.benefit.pop.message.DefaultPopArticleMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopAdMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopAnonymousMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopArticleMessageView
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerConfig
import com.zenvitec.buzzad.benefit.pop.popicon.SidePosition
import com.zenvitec.buzzad.benefit.pop.presentation.DefaultPopControlService
import com.zenvitec.buzzad.benefit.pop.potto.PottoConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig

/**
 * The pop's unit config: the pop shares its unit id with the feed it opens. Instances come only
 * from Builder.build().
 */
class PopConfig private constructor(builder: Builder) : UnitConfig {

    /**
     * The pop has no unit id of its own: it is whatever the FeedConfig reports at build time.
     */
    override val unitId: String = builder.feedConfig.unitId
    val feedConfig: FeedConfig = builder.feedConfig
    val popMode: PopMode = builder.popMode
    /**
     * Null unless popIdleMode() was given a value; the Builder starts it at null.
     */
    val popIdleMode: PopIdleMode? = builder.popIdleMode
    /**
     * Defaults to 5000 ms, that is 5 seconds.
     */
    val idleTimeInMillis: Long = builder.idleTimeInMillis
    /**
     * Defaults to 1800000 ms, that is 30 minutes (30 × 60 × 1000).
     */
    val previewIntervalInMillis: Long = builder.previewIntervalInMillis
    /**
     * Null when no Potto was configured; PopContentActivity tests this to show or hide the
     * toolbar's Potto menu.
     */
    val pottoConfig: PottoConfig? = builder.pottoConfig
    /**
     * Null when no pedometer was configured; PopContentActivity tests this for the toolbar's
     * Pedometer menu.
     */
    val pedometerConfig: PedometerConfig? = builder.pedometerConfig
    /**
     * Only popAnonymousMessageViewClass has a Builder setter, so the ad and article view classes
     * here are always the Default ones.
     */
    val popAdMessageViewClass: Class<out PopAdMessageView> = builder.popAdMessageViewClass
    val popArticleMessageViewClass: Class<out PopArticleMessageView> = builder.popArticleMessageViewClass
    val popAnonymousMessageViewClass: Class<out PopAnonymousMessageView> = builder.popAnonymousMessageViewClass

    val popControlServiceClass: Class<out PopControlService> = builder.popControlServiceClass
    val initialSidePosition: SidePosition = builder.initialSidePosition
    /**
     * Private and nullable, so callers go through getPopNotificationConfig, which fills in a
     * default when the Builder set none.
     */
    private val popNotificationConfig: PopNotificationConfig? = builder.popNotificationConfig

    /** The foreground notification's settings: the builder's, else the default one. */
    fun getPopNotificationConfig(context: Context): PopNotificationConfig =
        popNotificationConfig ?: PopNotificationConfig.Builder(context).build()

    /** The content screen's utility layout handler; no builder call sets one. */
    val popUtilityLayoutHandlerClass: Class<*>? = null

    /**
     * How the pop is shown: the floating pop over other apps, inside an activity, or as the
     * pedometer's pop.
     */
    enum class PopMode {
        /**
         * The Builder's starting mode when popMode() is never called.
         */
        DEFAULT,
        IN_APP_POP,
        PEDOMETER_POP,
    }

    /**
     * What the icon does once it has been idle for idleTimeInMillis.
     */
    enum class PopIdleMode {
        INVISIBLE,
        TRANSLUCENT,
    }

    /**
     * Each setter returns this same Builder through apply, so calls chain. The properties have
     * public getters but private setters, so only these methods change them. build() may be called
     * more than once; each call makes a new PopConfig from the values current at that moment.
     */
    class Builder(val feedConfig: FeedConfig) {
        var popMode = PopMode.DEFAULT
            private set
        var popIdleMode: PopIdleMode? = null
            private set
        var idleTimeInMillis = 5000L
            private set
        var previewIntervalInMillis = 1800000L
            private set
        var pottoConfig: PottoConfig? = null
            private set
        var pedometerConfig: PedometerConfig? = null
            private set
        /**
         * The three message view classes start at the SDK's Default views.
         */
        var popAdMessageViewClass: Class<out PopAdMessageView> = DefaultPopAdMessageView::class.java
            private set
        var popArticleMessageViewClass: Class<out PopArticleMessageView> = DefaultPopArticleMessageView::class.java
            private set
        var popAnonymousMessageViewClass: Class<out PopAnonymousMessageView> = DefaultPopAnonymousMessageView::class.java
            private set

        /**
         * Starts at the companion's DEFAULT_POP_CONTROL_SERVICE_CLASS, so both name the same
         * class.
         */
        var popControlServiceClass: Class<out PopControlService> = DEFAULT_POP_CONTROL_SERVICE_CLASS
            private set
        /**
         * A new SidePosition is made for each Builder, so separate builders never share one
         * instance.
         */
        var initialSidePosition = SidePosition(SidePosition.Side.RIGHT, 0.6f)
            private set
        /**
         * Left null unless set; PopConfig.getPopNotificationConfig then builds a default from a
         * Context.
         */
        var popNotificationConfig: PopNotificationConfig? = null
            private set

        fun popControlServiceClass(serviceClass: Class<out PopControlService>) = apply { this.popControlServiceClass = serviceClass }
        fun initialSidePosition(sidePosition: SidePosition) = apply { this.initialSidePosition = sidePosition }
        fun popNotificationConfig(config: PopNotificationConfig) = apply { this.popNotificationConfig = config }
        fun popMode(popMode: PopMode) = apply { this.popMode = popMode }
        /**
         * Accepts null, which clears an idle mode set earlier.
         */
        fun popIdleMode(popIdleMode: PopIdleMode?) = apply { this.popIdleMode = popIdleMode }
        /**
         * No range check: zero or negative values pass through unchanged.
         */
        fun idleTimeInMillis(idleTimeInMillis: Long) = apply { this.idleTimeInMillis = idleTimeInMillis }
        fun previewIntervalInMillis(previewIntervalInMillis: Long) = apply { this.previewIntervalInMillis = previewIntervalInMillis }
        /**
         * Passing null removes the Potto again, and PopContentActivity then hides its menu.
         */
        fun pottoConfig(pottoConfig: PottoConfig?) = apply { this.pottoConfig = pottoConfig }
        fun pedometerConfig(pedometerConfig: PedometerConfig?) = apply { this.pedometerConfig = pedometerConfig }
        fun popAnonymousMessageViewClass(viewClass: Class<out PopAnonymousMessageView>) = apply { this.popAnonymousMessageViewClass = viewClass }

        fun build() = PopConfig(this)
    }

    companion object {
        @JvmField
        val DEFAULT_POP_CONTROL_SERVICE_CLASS: Class<DefaultPopControlService> = DefaultPopControlService::class.java

        /** The pop of the given feed with the default settings. */
        @JvmStatic
        fun defaultPopConfig(feedConfig: FeedConfig): PopConfig = Builder(feedConfig).build()
    }
}
