package com.zenvitec.buzzad.benefit.presentation.interstitial

import com.zenvitec.buzzad.benefit.presentation.navigation.BuzzAdNavigator

/**
 * How an interstitial screen looks: its theme, whether it offers the inquiry page, and the
 * navigator its link to the feed opens (none: no link).
 */
class InterstitialAdConfig private constructor(
    val theme: BuzzAdInterstitialTheme,
    val inquiryButtonEnabled: Boolean,
    val buzzAdNavigator: BuzzAdNavigator?,
) {
    class Builder {
        private var theme: BuzzAdInterstitialTheme = BuzzAdInterstitialTheme.default
        private var inquiryButtonEnabled = true
        private var buzzAdNavigator: BuzzAdNavigator? = null

        fun theme(theme: BuzzAdInterstitialTheme) = apply { this.theme = theme }
        fun inquiryButtonEnabled(enabled: Boolean) = apply { inquiryButtonEnabled = enabled }
        fun buzzAdNavigator(navigator: BuzzAdNavigator?) = apply { buzzAdNavigator = navigator }

        fun build() = InterstitialAdConfig(theme, inquiryButtonEnabled, buzzAdNavigator)
    }
}
