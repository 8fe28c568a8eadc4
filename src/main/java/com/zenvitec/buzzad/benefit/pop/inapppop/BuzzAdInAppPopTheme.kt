/*
 * Theme for the in-app pop: ZenvitecTheme plus two drawable ids for the idle and reward-ready pop
 * icons, starting from PopIconView defaults. The constructor copies a source theme. An in-app pop
 * theme source brings its icons too, while any other theme sets only the base fields. Setters
 * return this for chaining.
 */
package com.zenvitec.buzzad.benefit.pop.inapppop

import androidx.annotation.DrawableRes
import com.zenvitec.buzzad.benefit.pop.popicon.PopIconView
import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme
import com.zenvitec.buzzad.benefit.presentation.theme.ZenvitecTheme

class BuzzAdInAppPopTheme(zenvitecTheme: ZenvitecTheme<*>) : ZenvitecTheme<BuzzAdInAppPopTheme>() {
    var iconResId: Int = PopIconView.DEFAULT_IDLE
        private set
    var rewardReadyIconResId: Int = PopIconView.DEFAULT_REWARD_READY
        private set

    init {
        if (zenvitecTheme is BuzzAdInAppPopTheme) apply(zenvitecTheme) else super.apply(zenvitecTheme)
    }

    companion object {
        @JvmStatic
        val default: BuzzAdInAppPopTheme get() = BuzzAdInAppPopTheme(BuzzAdTheme.globalTheme)
    }

    /**
     * Overwrites the base fields and both icon ids with the other theme's values.
     */
    fun apply(buzzAdInAppPopTheme: BuzzAdInAppPopTheme) {
        super.apply(buzzAdInAppPopTheme)

        this.iconResId = buzzAdInAppPopTheme.iconResId
        this.rewardReadyIconResId = buzzAdInAppPopTheme.rewardReadyIconResId
    }

    fun iconResId(@DrawableRes iconResId: Int): BuzzAdInAppPopTheme {
        this.iconResId = iconResId
        return this
    }

    fun rewardReadyIconResId(@DrawableRes rewardReadyIconResId: Int): BuzzAdInAppPopTheme {
        this.rewardReadyIconResId = rewardReadyIconResId
        return this
    }
}
