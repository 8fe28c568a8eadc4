/*
 * Holds the fixed set of unit ids, strings, colors and drawable resource ids that configure the
 * pop pedometer feature, and fills the UnitConfig contract through unitId. Data moves one way. A
 * Builder is created with a Context and the two required unit ids, chained setters override any
 * defaults, and build() hands the Builder to a private secondary constructor that copies every
 * value into the primary constructor. Text and color defaults are read from the Context's
 * resources when the Builder is created, so they match that Context's configuration at that
 * moment. Both constructors are private, so Builder is the only way to get an instance.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import android.content.Context

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.zenvitec.buzzad.benefit.config.UnitConfig
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.message.DefaultPopPedometerMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopPedometerMessageView
import com.zenvitec.buzzad.benefit.presentation.Launcher

/**
 * Every property is a val, so an instance cannot change after build(). The four nullable fields
 * (the history and intro unit ids and the two reward icon ids) stay null unless the matching
 * Builder setter was called.
 */
class PedometerConfig private constructor(
    override val unitId: String,
    val rewardUnitId: String,
    val pedometerMessageViewClass: Class<out PopPedometerMessageView>,
    val pedometerHistoryUnitId: String?,
    val pedometerIntroUnitId: String?,
    val tutorialUrl: String,
    val toolbarTitle: String,
    @DrawableRes val introImageResId: Int,
    val introTitle: String,
    val introDescription: String,
    @ColorInt val switchThumbActiveColor: Int,
    @ColorInt val switchThumbInactiveColor: Int,
    @ColorInt val switchTrackInactiveColor: Int,
    @ColorInt val milestoneProgressColor: Int,
    @ColorInt val milestoneProgressGuideColor: Int,
    @DrawableRes val milestoneRewardIconResId: Int?,
    @DrawableRes val bottomSheetImageResId: Int,
    val bottomSheetSuccessString: String,
    val bottomSheetInProgressString: String,
    @ColorInt val popIconProgressColor: Int,
    @ColorInt val popIconProgressGuideColor: Int,
    @DrawableRes val popIconRewardIconResId: Int?,
    @ColorInt val popIconBackgroundColor: Int,
    @ColorInt val popIconTextColor: Int,
    @ColorInt val rewardAvailableTextColor: Int,
    @DrawableRes val rewardAvailableBackgroundResId: Int,
    @ColorInt val stepHistoryPrimaryColor: Int,
    val pedometerMessageViewVisibleThreshold: Float,
) : UnitConfig {
    val launcher: Launcher? = null

    /**
     * Copies each Builder property one to one by name. The only rename is introImageDrawableResId
     * to introImageResId. Adding a field means adding it to the primary constructor, to this
     * mapping and to Builder. A new primary parameter without a default makes this call fail to
     * compile until it is mapped here.
     */
    private constructor(builder: Builder) : this(
        unitId = builder.unitId,
        rewardUnitId = builder.rewardUnitId,
        pedometerMessageViewClass = builder.pedometerMessageViewClass,
        pedometerHistoryUnitId = builder.pedometerHistoryUnitId,
        pedometerIntroUnitId = builder.pedometerIntroUnitId,
        tutorialUrl = builder.tutorialUrl,
        toolbarTitle = builder.toolbarTitle,
        introImageResId = builder.introImageDrawableResId,
        introTitle = builder.introTitle,
        introDescription = builder.introDescription,
        switchThumbActiveColor = builder.switchThumbActiveColor,
        switchThumbInactiveColor = builder.switchThumbInactiveColor,
        switchTrackInactiveColor = builder.switchTrackInactiveColor,
        milestoneProgressColor = builder.milestoneProgressColor,
        milestoneProgressGuideColor = builder.milestoneProgressGuideColor,
        milestoneRewardIconResId = builder.milestoneRewardIconResId,
        bottomSheetImageResId = builder.bottomSheetImageResId,
        bottomSheetSuccessString = builder.bottomSheetSuccessString,
        bottomSheetInProgressString = builder.bottomSheetInProgressString,
        popIconProgressColor = builder.popIconProgressColor,
        popIconProgressGuideColor = builder.popIconProgressGuideColor,
        popIconRewardIconResId = builder.popIconRewardIconResId,
        popIconBackgroundColor = builder.popIconBackgroundColor,
        popIconTextColor = builder.popIconTextColor,
        rewardAvailableTextColor = builder.rewardAvailableTextColor,
        rewardAvailableBackgroundResId = builder.rewardAvailableBackgroundResId,
        stepHistoryPrimaryColor = builder.stepHistoryPrimaryColor,
        pedometerMessageViewVisibleThreshold = builder.pedometerMessageViewVisibleThreshold,
    )

    fun onInitialized(context: Context?) {

    }

    /**
     * Needs context, unitId and rewardUnitId up front, and every other property has a default.
     * Property initializers run in declaration order while the Builder is being constructed. Each
     * getString and getColor call below therefore runs once, here, even if a setter later replaces
     * that value. Each setter returns this through apply, so calls can be chained before build().
     */
    class Builder(
        val context: Context,
        val unitId: String,
        val rewardUnitId: String,
    ) {
        /**
         * Stores a Class object rather than a view instance, limited by the bound to
         * PopPedometerMessageView subclasses.
         */
        var pedometerMessageViewClass: Class<out PopPedometerMessageView> = DefaultPopPedometerMessageView::class.java
            /**
             * The private setter keeps the value readable by the private PedometerConfig
             * constructor while forcing every write through the chaining method below. The same
             * pattern repeats for every Builder property.
             */
            private set

        fun pedometerMessageViewClass(pedometerMessageViewClass: Class<out PopPedometerMessageView>) = apply {
            this.pedometerMessageViewClass = pedometerMessageViewClass
        }

        /**
         * Null by default. The setter only takes a non-null String, so once set, this value cannot
         * be put back to null through the Builder. The same holds for pedometerIntroUnitId.
         */
        var pedometerHistoryUnitId: String? = null
            private set

        fun pedometerHistoryUnitId(pedometerHistoryUnitId: String) = apply {
            this.pedometerHistoryUnitId = pedometerHistoryUnitId
        }

        var pedometerIntroUnitId: String? = null
            private set

        fun pedometerIntroUnitId(pedometerIntroUnitId: String) = apply {
            this.pedometerIntroUnitId = pedometerIntroUnitId
        }

        /**
         * Default used unless tutorialUrl() is called. The setter accepts any String and does no
         * format check.
         */
        var tutorialUrl: String = "https://pedometer.example/pop-pedometer-onboarding/"
            private set

        fun tutorialUrl(tutorialUrl: String) = apply {
            this.tutorialUrl = tutorialUrl
        }

        /**
         * Resolved with getString when the Builder is constructed, so the text follows the
         * Context's locale at that time, not at display time. introTitle, introDescription and the
         * two bottom-sheet strings behave the same way.
         */
        var toolbarTitle: String = context.getString(R.string.pop_pedometer_title)
            private set

        fun toolbarTitle(toolbarTitle: String) = apply {
            this.toolbarTitle = toolbarTitle
        }

        /**
         * Defaults to a placeholder drawable. Only the raw resource id is stored and nothing is
         * loaded here, unlike the color defaults, which are resolved immediately.
         */
        @DrawableRes
        var introImageDrawableResId: Int = R.drawable.bz_bg_pop_pedometer_placeholder
            private set

        fun introImageDrawableResId(@DrawableRes introImageDrawableResId: Int) = apply {
            this.introImageDrawableResId = introImageDrawableResId
        }

        var introTitle: String = context.getString(R.string.pop_pedometer_activate)
            private set

        fun introTitle(introTitle: String) = apply {
            this.introTitle = introTitle
        }

        var introDescription: String = context.getString(R.string.pop_pedometer_activate_description)
            private set

        fun introDescription(introDescription: String) = apply {
            this.introDescription = introDescription
        }

        @ColorInt
        var switchThumbActiveColor: Int = ContextCompat.getColor(context, R.color.bz_pop_switch_thumb_active)
            private set

        fun switchThumbActiveColor(@ColorInt switchThumbActiveColor: Int) = apply {
            this.switchThumbActiveColor = switchThumbActiveColor
        }

        @ColorInt
        var switchThumbInactiveColor: Int = ContextCompat.getColor(context, R.color.bz_pop_switch_thumb_inactive)
            private set

        fun switchThumbInactiveColor(@ColorInt switchThumbInactiveColor: Int) = apply {
            this.switchThumbInactiveColor = switchThumbInactiveColor
        }

        @ColorInt
        var switchTrackInactiveColor: Int = ContextCompat.getColor(context, R.color.bz_pop_switch_track_inactive)
            private set

        fun switchTrackInactiveColor(@ColorInt switchTrackInactiveColor: Int) = apply {
            this.switchTrackInactiveColor = switchTrackInactiveColor
        }

        @ColorInt
        var milestoneProgressColor: Int = ContextCompat.getColor(context, R.color.bz_circle_progress_view_progress)
            private set

        fun milestoneProgressColor(@ColorInt milestoneProgressColor: Int) = apply {
            this.milestoneProgressColor = milestoneProgressColor
        }

        @ColorInt
        var milestoneProgressGuideColor: Int = ContextCompat.getColor(context, R.color.bz_circle_progress_view_guide)
            private set

        fun milestoneProgressGuideColor(@ColorInt milestoneProgressGuideColor: Int) = apply {
            this.milestoneProgressGuideColor = milestoneProgressGuideColor
        }

        /**
         * Null by default, unlike bottomSheetImageResId, which always has a placeholder. If
         * milestoneRewardIconResId() is never called, null reaches PedometerConfig unchanged.
         */
        @DrawableRes
        var milestoneRewardIconResId: Int? = null
            private set

        fun milestoneRewardIconResId(@DrawableRes milestoneRewardIconResId: Int) = apply {
            this.milestoneRewardIconResId = milestoneRewardIconResId
        }

        @DrawableRes
        var bottomSheetImageResId: Int = R.drawable.bz_bg_pop_pedometer_reward_placeholder
            private set

        fun bottomSheetImageResId(@DrawableRes bottomSheetImageResId: Int) = apply {
            this.bottomSheetImageResId = bottomSheetImageResId
        }

        /**
         * Text for the completed state of the bottom sheet. bottomSheetInProgressString below
         * holds the unfinished-state counterpart, and the two can be set independently.
         */
        var bottomSheetSuccessString: String = context.getString(R.string.pop_pedometer_dialog_success_description)
            private set

        fun bottomSheetSuccessString(bottomSheetSuccessString: String) = apply {
            this.bottomSheetSuccessString = bottomSheetSuccessString
        }

        var bottomSheetInProgressString: String = context.getString(R.string.pop_pedometer_dialog_todo_description)
            private set

        fun bottomSheetInProgressString(bottomSheetInProgressString: String) = apply {
            this.bottomSheetInProgressString = bottomSheetInProgressString
        }

        /**
         * Defaults to the platform white color, which is also the default for popIconTextColor.
         * Overriding one leaves the other unchanged.
         */
        @ColorInt
        var popIconProgressColor: Int = ContextCompat.getColor(context, android.R.color.white)
            private set

        fun popIconProgressColor(@ColorInt popIconProgressColor: Int) = apply {
            this.popIconProgressColor = popIconProgressColor
        }

        /**
         * Defaults to the platform transparent color, so by default no guide color shows behind
         * the pop icon progress.
         */
        @ColorInt
        var popIconProgressGuideColor: Int = ContextCompat.getColor(context, android.R.color.transparent)
            private set

        fun popIconProgressGuideColor(@ColorInt popIconProgressGuideColor: Int) = apply {
            this.popIconProgressGuideColor = popIconProgressGuideColor
        }

        /**
         * Null by default, like milestoneRewardIconResId. The two icon ids are separate, so
         * setting one does not fill in the other.
         */
        @DrawableRes
        var popIconRewardIconResId: Int? = null
            private set

        fun popIconRewardIconResId(@DrawableRes popIconRewardIconResId: Int) = apply {
            this.popIconRewardIconResId = popIconRewardIconResId
        }

        /**
         * Resolved from a library color resource when the Builder is created. Calling the setter
         * replaces the resolved value, not the resource reference.
         */
        @ColorInt
        var popIconBackgroundColor: Int = ContextCompat.getColor(context, R.color.bz_pop_icon_pedometer_bg_color)
            private set

        fun popIconBackgroundColor(@ColorInt popIconBackgroundColor: Int) = apply {
            this.popIconBackgroundColor = popIconBackgroundColor
        }

        @ColorInt
        var popIconTextColor: Int = ContextCompat.getColor(context, android.R.color.white)
            private set

        fun popIconTextColor(@ColorInt popIconTextColor: Int) = apply {
            this.popIconTextColor = popIconTextColor
        }

        /**
         * Shares its default color resource with stepHistoryPrimaryColor, but the two are separate
         * fields. Changing one through its setter leaves the other at the default.
         */
        @ColorInt
        var rewardAvailableTextColor: Int = ContextCompat.getColor(context, R.color.bzv_status_best)
            private set

        fun rewardAvailableTextColor(@ColorInt rewardAvailableTextColor: Int) = apply {
            this.rewardAvailableTextColor = rewardAvailableTextColor
        }

        /**
         * Stores a drawable resource id, while rewardAvailableTextColor above stores a resolved
         * color. The two reward-available values are supplied in different forms.
         */
        @DrawableRes
        var rewardAvailableBackgroundResId: Int = R.drawable.benefit_pop_bg_reward_available
            private set

        fun rewardAvailableBackgroundResId(@DrawableRes rewardAvailableBackgroundResId: Int) = apply {
            this.rewardAvailableBackgroundResId = rewardAvailableBackgroundResId
        }

        @ColorInt
        var stepHistoryPrimaryColor: Int = ContextCompat.getColor(context, R.color.bzv_status_best)
            private set

        fun stepHistoryPrimaryColor(@ColorInt stepHistoryPrimaryColor: Int) = apply {
            this.stepHistoryPrimaryColor = stepHistoryPrimaryColor
        }

        /**
         * Defaults to 100f. The setter accepts any Float, including negative or NaN values, with
         * no range check.
         */
        var pedometerMessageViewVisibleThreshold: Float = 100f
            private set

        fun pedometerMessageViewVisibleThreshold(pedometerMessageViewVisibleThreshold: Float) = apply {
            this.pedometerMessageViewVisibleThreshold = pedometerMessageViewVisibleThreshold
        }

        /**
         * Can be called more than once. Each call copies the Builder's current values into a new
         * PedometerConfig. All stored values are Ints, Strings or a Class, so setter calls after
         * build() do not change configs that were already built.
         */
        fun build() = PedometerConfig(this)
    }
}
