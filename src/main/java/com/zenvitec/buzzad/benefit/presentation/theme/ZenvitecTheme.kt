package com.zenvitec.buzzad.benefit.presentation.theme

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * The base of the SDK's themes (feed, interstitial, push, pop): the primary colours, the reward
 * icon and the CTA text colours. T is the theme type that extends it.
 */
open class ZenvitecTheme<T> {
    @ColorRes
    var colorPrimary: Int = R.color.bz_color_primary
        private set

    @ColorRes
    var colorPrimaryLightest: Int = R.color.bz_color_primary_lightest
        private set

    @DrawableRes
    var rewardIcon: Int = R.drawable.bz_ic_reward
        private set

    @ColorRes
    var ctaTextColorSelector: Int = R.color.bz_cta_text_color_selector
        private set

    @ColorInt
    fun colorPrimary(context: Context): Int = ContextCompat.getColor(context, colorPrimary)

    @ColorInt
    fun colorPrimaryLightest(context: Context): Int = ContextCompat.getColor(context, colorPrimaryLightest)

    @ColorInt
    fun colorPrimaryLighter(context: Context): Int = ContextCompat.getColor(context, R.color.bz_color_primary_lighter)

    @ColorInt
    fun colorPrimaryDark(context: Context): Int = ContextCompat.getColor(context, R.color.bz_color_primary_dark)

    /**
     * Copies the base properties of another theme into this one.
     */
    open fun apply(zenvitecTheme: ZenvitecTheme<*>) {
        colorPrimary = zenvitecTheme.colorPrimary
        colorPrimaryLightest = zenvitecTheme.colorPrimaryLightest
        rewardIcon = zenvitecTheme.rewardIcon
        ctaTextColorSelector = zenvitecTheme.ctaTextColorSelector
    }
}
