/*
 * Wraps callback-based ad loaders in RxJava Singles for feed interstitials. loadNativeAd asks
 * NativeAdLoader for one ad. loadSdkAd sends a one-ad request limited to SDK ads through loadAds,
 * which adds a timeout, subscribes on the io scheduler and delivers on the main thread.
 * loadAdFromSdk turns a CreativeSdk's load data into an SdkRenderer with the same timeout. Every
 * Single.create body runs once per subscription, so subscribing twice builds a new loader and
 * sends a second request.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.interstitial

import android.content.Context
import com.zenvitec.adnadloader.SdkIntegrationChecker
import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.adnadloader.SdkRendererFactory
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.ad.AdRequestConfig
import com.zenvitec.buzzad.benefit.core.ad.AdType
import com.zenvitec.buzzad.benefit.core.ad.AdsLoader
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.core.models.CreativeSdk
import com.zenvitec.buzzad.benefit.core.network.ApiException
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoaderParams
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

object FeedInterstitialAdLoader {
    /**
     * Unlike loadSdkAd, this Single has no timeout or scheduler of its own, so loading starts on
     * the subscribing thread.
     */
    fun loadNativeAd(unitId: String): Single<NativeAd> =
        Single.create {
            loadNativeAdToEmitter(unitId, it)
        }

    private fun loadNativeAdToEmitter(
        unitId: String,
        emitter: SingleEmitter<NativeAd>,
    ) {
        val nativeAdLoader = NativeAdLoader(unitId)
        val adLoadParams =
            NativeAdLoaderParams
                .Builder()
                .count(1)
                .sdkTypeEnabled(true)
                .refresh(true)
                .build()

        nativeAdLoader.loadAd(
            object : NativeAdLoader.OnAdLoadedListener {
                override fun onAdLoaded(nativeAd: NativeAd) {
                    emitter.onSuccess(nativeAd)
                }

                override fun onLoadError(error: AdError) {
                    // tryOnError drops the error when the subscriber is already disposed, instead
                    // of passing it to the global Rx error handler as onError would.
                    emitter.tryOnError(error)
                }
            },
            adLoadParams,
        )
    }

    fun loadSdkAd(unitId: String): Single<Ad> {
        val adRequestConfig: AdRequestConfig =
            AdRequestConfig
                .Builder()
                .supportedTypes(listOf(AdType.SDK))
                .count(1)
                .build()

        return loadAds(unitId, adRequestConfig)
    }

    private fun loadAds(
        unitId: String,
        adRequestConfig: AdRequestConfig,
    ): Single<Ad> =
        Single
            .create<Ad> {
                loadAdsToEmitter(unitId, adRequestConfig, it)
            }.timeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    private fun loadAdsToEmitter(
        unitId: String,
        adRequestConfig: AdRequestConfig,
        emitter: SingleEmitter<Ad>,
    ) {
        val adsLoader = AdsLoader(unitId)
        adsLoader.load(
            object : AdsLoader.OnAdsLoadedListener {
                override fun onAdsLoaded(ads: MutableCollection<Ad>) {
                    // Reached after a timeout or an early dispose; the late result is ignored.
                    if (emitter.isDisposed) return

                    // An empty result becomes an EMPTY_RESPONSE error, so subscribers always get
                    // either one Ad or an error.
                    if (ads.isEmpty()) {
                        emitter.tryOnError(AdError(ApiException.ErrorType.EMPTY_RESPONSE))
                    } else {
                        // The request asks for count 1, and only the first element is emitted even
                        // if more arrive.
                        emitter.onSuccess(ads.elementAt(0))
                    }
                }

                override fun onError(exception: AdError) {
                    emitter.tryOnError(exception)
                }
            },
            adRequestConfig,
        )
    }

    /**
     * Builds a new SdkIntegrationChecker on each call, so the answer is not cached here.
     */
    fun canLoadAdnAds(): Boolean = SdkIntegrationChecker().hasAdFitIntegrated()

    fun loadAdFromSdk(
        context: Context,
        creative: CreativeSdk,
    ): Single<SdkRenderer> =
        SdkRendererFactory(context)
            .create(creative.adnAdLoadData)
            .timeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Shared 5000 ms limit for loadAds and loadAdFromSdk.
     */
    private const val DEFAULT_TIMEOUT = 5000L
}
