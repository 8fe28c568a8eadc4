package com.zenvitec.buzzad.benefit.presentation.nativead

/**
 * The native ads shown at a time, by campaign (the ad's id): the video's click falls back to a
 * video another ad of the campaign holds.
 */
class NativeAdPool {
    private val nativeAds = mutableListOf<NativeAd>()

    fun add(nativeAd: NativeAd) {
        nativeAds.add(nativeAd)
    }

    fun iterateAds(campaignId: Int, action: (NativeAd) -> Unit) {
        nativeAds.filter { it.id.toInt() == campaignId }.forEach(action)
    }
}
