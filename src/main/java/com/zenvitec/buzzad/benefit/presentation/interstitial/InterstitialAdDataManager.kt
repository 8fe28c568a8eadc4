/*
 * Process-wide singleton that holds, per unit id, the config and the ad list a caller stores
 * before starting an interstitial screen; the screen then reads both back by the unit id in its
 * intent. It also keeps one event listener for the interstitial.
 */
package com.zenvitec.buzzad.benefit.presentation.interstitial

import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

/**
 * Hands an interstitial's ads and config to its screen, which the intent names only by unit id.
 */
class InterstitialAdDataManager private constructor() {
    /**
     * Keyed by unit id; setting a unit again replaces its earlier config.
     */
    private val configs = mutableMapOf<String, InterstitialAdConfig>()
    private val nativeAds = mutableMapOf<String, List<NativeAd>>()

    var interstitialAdEventListener: InterstitialAdListener? = null
        private set

    fun setInterstitialAdEventListener(listener: InterstitialAdListener) {
        interstitialAdEventListener = listener
    }

    fun setConfig(unitId: String, config: InterstitialAdConfig) {
        configs[unitId] = config
    }

    fun getConfig(unitId: String): InterstitialAdConfig? = configs[unitId]

    fun setNativeAds(unitId: String, ads: List<NativeAd>) {
        // Stores a copy, so later changes to the caller's list do not reach the screen.
        nativeAds[unitId] = ads.toList()
    }

    /**
     * An unknown unit gives an empty list rather than null, which makes the screen finish.
     */
    fun getNativeAds(unitId: String): List<NativeAd> = nativeAds[unitId].orEmpty()

    companion object {
        private val instance = InterstitialAdDataManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
