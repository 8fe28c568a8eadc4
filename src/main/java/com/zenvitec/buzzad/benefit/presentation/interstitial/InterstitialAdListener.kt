package com.zenvitec.buzzad.benefit.presentation.interstitial

import com.zenvitec.buzzad.benefit.core.ad.AdError

/**
 * Hears whether a [BuzzAdInterstitial] has ads to show.
 */
interface InterstitialAdListener {
    fun onAdLoaded()

    fun onAdLoadFailed(adError: AdError?)
}
