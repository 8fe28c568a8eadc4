package com.zenvitec.buzzad.benefit.presentation.nativead

import com.zenvitec.buzzad.benefit.core.ad.AdError

/**
 * Hands a loaded ad, or the error, to a [BuzzAdNative] caller.
 */
internal class NativeAdLoadCallback(private val listener: BuzzAdNative.AdLoadListener) : NativeAdLoader.OnAdLoadedListener {
    override fun onAdLoaded(nativeAd: NativeAd) = listener.onAdLoaded(nativeAd)

    override fun onLoadError(error: AdError) = listener.onLoadFailed(error)
}

/**
 * Hands the loaded ads, or the error, to a [BuzzAdNative] caller.
 */
internal class NativeAdsLoadCallback(private val listener: BuzzAdNative.AdsLoadListener) : NativeAdLoader.OnAdsLoadedListener {
    override fun onAdsLoaded(loadedAds: Collection<NativeAd>) = listener.onAdsLoaded(loadedAds.toList())

    override fun onLoadError(adError: AdError) = listener.onLoadFailed(adError)
}
