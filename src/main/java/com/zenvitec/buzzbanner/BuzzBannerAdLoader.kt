/*
 * Wraps the SDK's BannerAdLoader for one placement and size, translating between this module's
 * types and the SDK's. The requested size is converted on the way in, and loaded sizes and errors
 * are converted back before they reach the caller's listener. Start loading with requestAd, and
 * forward the host's pause, resume and destroy events through the matching methods.
 */
package com.zenvitec.buzzbanner

import android.content.Context
import android.view.View
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenrovel.cashblock.unit.adcash.BannerAdSize
import com.zenrovel.cashblock.unit.adcash.loader.BannerAdLoader

class BuzzBannerAdLoader(
    context: Context,
    placementId: String,
    bannerSize: BuzzBanner.BannerSize,
    private val listener: BuzzBannerAdLoaderListener
) {
    /**
     * Built together with this wrapper, so the given listener receives every callback for the
     * wrapper's whole lifetime.
     */
    private val bannerAdLoader = BannerAdLoader(context, placementId, BuzzBanner.BannerSize.convertToZenrovelSize(bannerSize), object : BannerAdLoader.BannerListener {
        override fun onLoaded(adView: View, size: BannerAdSize) {
            listener.onLoaded(adView, BuzzBanner.BannerSize.convertToBuzzSize(size))
        }

        override fun onFailed(error: com.zenrovel.cashblock.unit.adcash.AdError) {
            // Only the SDK error's message is carried into the benefit AdError; any other details
            // are dropped.
            listener.onFailed(AdError(error.errorMessage))
        }

        override fun onClicked() {
            listener.onClicked()
        }
    })

    interface BuzzBannerAdLoaderListener {
        /**
         * 광고 로드 성공 시 호출
         */
        fun onLoaded(adView: View, size: BuzzBanner.BannerSize)

        /**
         * 광고 로드 실패 시 호출
         */
        fun onFailed(error: AdError)

        /**
         * 광고 클릭 시 호출
         */
        fun onClicked()
    }

    fun onDestroy() {
        bannerAdLoader.onDestroy()
    }

    fun onPause() {
        bannerAdLoader.onPause()
    }

    fun onResume() {
        bannerAdLoader.onResume()
    }

    fun requestAd() {
        bannerAdLoader.requestAd()
    }
}
