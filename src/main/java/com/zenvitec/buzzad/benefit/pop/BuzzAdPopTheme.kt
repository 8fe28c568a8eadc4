/*
 * Holds the pop's drawable and string resource IDs on top of the shared theme settings, with
 * chainable setters that change and return the same instance. The constructor copies from the
 * theme it is given: a BuzzAdPopTheme source also supplies its icon IDs, while any other theme
 * supplies only the base settings and leaves the pop defaults.
 */
package com.zenvitec.buzzad.benefit.pop

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.zenvitec.buzzad.benefit.pop.popicon.PopIconView
import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme
import com.zenvitec.buzzad.benefit.presentation.theme.ZenvitecTheme

class BuzzAdPopTheme(zenvitecTheme: ZenvitecTheme<*>) : ZenvitecTheme<BuzzAdPopTheme>() {

    var iconResId = PopIconView.DEFAULT_IDLE
        private set
    var rewardReadyIconResId: Int = PopIconView.DEFAULT_REWARD_READY
        private set
    var popFeedCloseIconResId: Int = PopIconView.DEFAULT_CLOSE
        private set
    /**
     * Fixed at construction; neither apply nor any setter changes it.
     */
    val removePreviewIconResId: Int = R.drawable.bz_remove_pop_icon

    @StringRes
    var popName: Int = R.string.bz_pop_default_name
        private set

    companion object {

        /**
         * Built from BuzzAdTheme.globalTheme, so it takes the global base settings, plus the icon
         * IDs if that theme is itself a BuzzAdPopTheme.
         */
        @JvmStatic
        fun getDefault(): BuzzAdPopTheme = BuzzAdPopTheme(BuzzAdTheme.globalTheme)
    }

    init {
        if (zenvitecTheme is BuzzAdPopTheme) {
            apply(zenvitecTheme)
        } else {
            super.apply(zenvitecTheme)
        }
    }

    /**
     * Copies the base settings first, then the idle, reward-ready and close icon IDs from the
     * source.
     */
    fun apply(buzzAdPopTheme: BuzzAdPopTheme) {
        super.apply(buzzAdPopTheme)

        iconResId = buzzAdPopTheme.iconResId
        rewardReadyIconResId = buzzAdPopTheme.rewardReadyIconResId
        popFeedCloseIconResId = buzzAdPopTheme.popFeedCloseIconResId
    }

    fun iconResId(@DrawableRes iconResId: Int): BuzzAdPopTheme {
        this.iconResId = iconResId
        return this
    }

    fun rewardReadyIconResId(@DrawableRes rewardReadyIconResId: Int): BuzzAdPopTheme {
        this.rewardReadyIconResId = rewardReadyIconResId
        return this
    }

    fun popFeedCloseIconResId(@DrawableRes popFeedCloseIconResId: Int): BuzzAdPopTheme {
        this.popFeedCloseIconResId = popFeedCloseIconResId
        return this
    }

    fun popName(@StringRes popName: Int): BuzzAdPopTheme {
        this.popName = popName
        return this
    }
}
