/*
 * Holds the background and text color resources for the interstitial. It is built from a general
 * theme: another interstitial theme has its two colors copied, and any other theme goes to the
 * base class apply. The setters return this for chaining, while the properties stay read-only from
 * outside.
 */
package com.zenvitec.buzzad.benefit.presentation.interstitial

import androidx.annotation.ColorRes

import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme
import com.zenvitec.buzzad.benefit.presentation.theme.ZenvitecTheme

open class BuzzAdInterstitialTheme : ZenvitecTheme<BuzzAdInterstitialTheme> {
    @ColorRes
    var backgroundColor: Int = R.color.bz_background_base
        private set

    @ColorRes
    var textColor: Int = R.color.bz_text_base
        private set

    constructor(zenvitecTheme: ZenvitecTheme<*>) {
        if (zenvitecTheme is BuzzAdInterstitialTheme) {
            apply(zenvitecTheme)
        } else {
            // Goes through an unchecked cast. backgroundColor and textColor keep their initial
            // resources on this path.
            super.apply(zenvitecTheme as ZenvitecTheme<BuzzAdInterstitialTheme>)
        }
    }

    fun apply(buzzAdInterstitialTheme: BuzzAdInterstitialTheme) {
        this.backgroundColor = buzzAdInterstitialTheme.backgroundColor
        this.textColor = buzzAdInterstitialTheme.textColor
    }

    fun backgroundColor(@ColorRes backgroundColor: Int): BuzzAdInterstitialTheme {
        this.backgroundColor = backgroundColor
        return this
    }

    fun textColor(@ColorRes textColor: Int): BuzzAdInterstitialTheme {
        this.textColor = textColor
        return this
    }
    companion object {

        /**
         * Each read builds a new instance from the global theme, so chained setters on default
         * change only that instance.
         */
        @JvmStatic
        val default: BuzzAdInterstitialTheme
           get() { return BuzzAdInterstitialTheme(BuzzAdTheme.globalTheme) }
    }
}
