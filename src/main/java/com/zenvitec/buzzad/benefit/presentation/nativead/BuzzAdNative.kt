package com.zenvitec.buzzad.benefit.presentation.nativead

import com.zenvitec.buzzad.benefit.core.ad.AdError

/**
 * BuzzAdNative is the entry point to request ads using [NativeAdRequest].
 *
 *
 * You can create a BuzzAdNative with the following code block:
 *
 * ```
 * BuzzAdNative buzzAdNative = new BuzzAdNative(unitId);
 * ```
 *
 * @property unitId BuzzAd Unit ID.
 *
 * @param unitId BuzzAd Unit ID.
 */
class BuzzAdNative(val unitId: String) {
    /**
     * One loader per instance, tied to unitId for every request.
     */
    private var nativeAdLoader: NativeAdLoader = NativeAdLoader(unitId)

    /**
     * Loads an [NativeAd] using [NativeAdRequest].
     *
     * @param nativeAdRequest [NativeAdRequest] to be used to load an Ad.
     */
    fun loadAd(
        nativeAdRequest: NativeAdRequest,
        adLoadListener: AdLoadListener
    ) {
        // Single-ad load: no count is passed, and refresh is always true.
        nativeAdLoader.loadAd(
            NativeAdLoadCallback(adLoadListener),
            NativeAdLoaderParams.Builder()
                .imageTypesEnabled(nativeAdRequest.imageTypeEnabled)
                .refresh(true)
                .build()
        )
    }


    /**
     * Unlike loadAd, this passes the request's adCount, with refresh also always true.
     */
    fun loadAds(
        nativeAdRequest: NativeAdsRequest,
        adsLoadListener: AdsLoadListener
    ) {
        nativeAdLoader.loadAds(
            NativeAdsLoadCallback(adsLoadListener),
            NativeAdLoaderParams.Builder()
                .count(nativeAdRequest.adCount)
                .imageTypesEnabled(nativeAdRequest.imageTypeEnabled)
                .refresh(true)
                .build()
        )
    }

    /**
     * loadAd에 대한 callback
     */
    interface AdLoadListener {
        fun onAdLoaded(nativeAd: NativeAd)

        fun onLoadFailed(error: AdError)
    }

    /**
     * Listener for loadAds; successful loads arrive as one list.
     */
    interface AdsLoadListener {
        fun onAdsLoaded(ads: List<NativeAd>)

        fun onLoadFailed(error: AdError)
    }
}
