/*
 * NativeAdLoader turns a unit's raw ads into NativeAds and hands them out through one of three
 * entry points. The listener form of loadAds does the actual work. loadAd and the Single form only
 * wrap it, so both share its filtering and its empty-result error. Each call goes to the same
 * AdsLoader held by this loader.
 */
package com.zenvitec.buzzad.benefit.presentation.nativead

import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.ad.AdsLoader
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.core.network.ApiException
import io.reactivex.Single

/**
 * Loads a unit's ads as [NativeAd]s, page after page. Only ads whose creative the SDK can show are
 * handed out; none at all is an EMPTY_RESPONSE error. Listeners hear on the main thread.
 */
class NativeAdLoader(val unitId: String) {
    /**
     * Created on the first load and then reused by every later call of this loader instance.
     */
    private val adsLoader: AdsLoader by lazy { AdsLoader(unitId) }

    @JvmOverloads
    fun loadAd(listener: OnAdLoadedListener, params: NativeAdLoaderParams = NativeAdLoaderParams.Builder().build()) {
        loadAds(object : OnAdsLoadedListener {
            override fun onAdsLoaded(loadedAds: Collection<NativeAd>) {
                // first() cannot throw here, because loadAds reports an empty result as an error
                // instead of calling onAdsLoaded.
                listener.onAdLoaded(loadedAds.first())
            }

            override fun onLoadError(adError: AdError) {
                listener.onLoadError(adError)
            }
        }, params)
    }

    @JvmOverloads
    fun loadAds(listener: OnAdsLoadedListener, params: NativeAdLoaderParams = NativeAdLoaderParams.Builder().build()) {
        adsLoader.load(object : AdsLoader.OnAdsLoadedListener {
            override fun onAdsLoaded(ads: MutableCollection<Ad>) {
                // Ads that fail isValid are dropped before wrapping. For example, 3 ads with 1
                // invalid give 2 NativeAds, and 2 invalid ads out of 2 give the EMPTY_RESPONSE
                // error below.
                val nativeAds = ads.filter { it.isValid() }.map { NativeAd(unitId, it) }
                if (nativeAds.isEmpty()) {
                    listener.onLoadError(AdError(ApiException.ErrorType.EMPTY_RESPONSE))
                } else {
                    listener.onAdsLoaded(nativeAds)
                }
            }

            override fun onError(exception: AdError) {
                listener.onLoadError(exception)
            }
        }, params.toAdRequestConfig())
    }

    /**
     * Emits the list once or fails with the AdError. tryOnError does not route an error that
     * arrives after disposal to the global RxJava handler.
     */
    fun loadAds(params: NativeAdLoaderParams): Single<List<NativeAd>> = Single.create { emitter ->
        loadAds(object : OnAdsLoadedListener {
            override fun onAdsLoaded(loadedAds: Collection<NativeAd>) {
                emitter.onSuccess(loadedAds.toList())
            }

            override fun onLoadError(adError: AdError) {
                emitter.tryOnError(adError)
            }
        }, params)
    }

    interface OnAdLoadedListener {
        fun onAdLoaded(nativeAd: NativeAd)

        fun onLoadError(error: AdError)
    }

    interface OnAdsLoadedListener {
        fun onAdsLoaded(loadedAds: Collection<NativeAd>)

        fun onLoadError(adError: AdError)
    }
}
