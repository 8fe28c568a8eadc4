/*
 * Caches one SDK banner provider per native ad and loads each one through the factory only on the
 * first request. The map records both the loaded provider and failed attempts. Later calls to
 * loadBannerProvider are answered straight from the map. Loads time out after five seconds and
 * deliver their results on the Android main thread, where the map is written. clear destroys the
 * cached providers and disposes any loads still running.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.content.Context
import com.zenvitec.adnadloader.SdkBannerProvider
import com.zenvitec.adnadloader.SdkBannerProviderFactory
import com.zenvitec.buzzad.benefit.core.models.CreativeBannerSdk
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.HashMap
import java.util.concurrent.TimeUnit

class FeedBannerProviderLoader(private val sdkBannerProviderFactory: SdkBannerProviderFactory) {

    /**
     * A key with a null value marks an ad whose load failed or whose refresh failed, while a
     * missing key means no load was tried.
     */
    private val bannerProviderMap = HashMap<NativeAd, SdkBannerProvider?>()
    private val compositeDisposable = CompositeDisposable()

    fun clear() {
        // Providers are destroyed before the map is emptied, because once it is cleared this class
        // no longer holds them.
        bannerProviderMap.values.forEach { it?.onDestroy() }
        bannerProviderMap.clear()
        compositeDisposable.clear()
    }

    fun getBannerProvider(nativeAd: NativeAd) = bannerProviderMap[nativeAd]

    fun hasAttemptedBannerLoad(nativeAd: NativeAd) = bannerProviderMap.containsKey(nativeAd)

    fun isFilled() = bannerProviderMap.values.filterNotNull().isNotEmpty()

    /**
     * The creative must be a CreativeBannerSdk, or the cast throws inside Single.create and the
     * Single fails.
     */
    fun loadBannerProvider(context: Context, nativeAd: NativeAd) = Single.create<SdkBannerProvider> { emitter ->
        val creativeBannerSdk = nativeAd.ad.creative as CreativeBannerSdk
        // A previous attempt (successful or not) is answered from the cache
        if (bannerProviderMap.containsKey(nativeAd)) {
            val bannerProvider = bannerProviderMap[nativeAd]
            if (!emitter.isDisposed) {
                bannerProvider?.let {
                    emitter.onSuccess(it)
                } ?: emitter.tryOnError(IllegalStateException("No fill"))
            }
            return@create
        }

        sdkBannerProviderFactory.create(context, creativeBannerSdk.adnAdLoadData)
                .timeout(5000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    bannerProviderMap[nativeAd] = it
                    it?.let { emitter.onSuccess(it) }
                }, {
                    // Storing null caches the failure, so later calls get "No fill" at once and do
                    // not reload.
                    bannerProviderMap[nativeAd] = null
                    emitter.tryOnError(it)
                }).let {
                    compositeDisposable.add(it)
                }
    }

    fun onBannerRefreshFailed(nativeAd: NativeAd) {
        // Afterward hasAttemptedBannerLoad stays true, isFilled ignores this ad and
        // loadBannerProvider reports no fill.
        bannerProviderMap[nativeAd] = null
    }

    companion object
}
