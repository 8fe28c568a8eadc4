/*
 * Drives an interstitial ad view through a staged load in which load() is called again after each
 * stage and picks the next step from which of ad and sdkRenderer are already set. With no ad yet,
 * it requests either an SDK ad or a native ad, depending on
 * FeedInterstitialAdLoader.canLoadAdnAds(). An ad whose creative is CreativeSdk is stored and its
 * renderer fetched, while any other native ad is shown directly. A renderer failure falls back to
 * the native request, and other failures set hasError. init must run first, because load does
 * nothing while unitId is null and clicks and impressions need the CampaignInteractor built there.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.interstitial

import android.annotation.SuppressLint
import android.view.View
import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.core.models.CreativeSdk
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.common.CampaignInteractor
import com.zenvitec.buzzad.benefit.presentation.common.ImpressionTracker
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.lib.BuzzLog

class FeedInterstitialPresenter(private val view: FeedInterstitialContract.View) :
    FeedInterstitialContract.Presenter {

    private var unitId: String? = null
    private var ad: Ad? = null
    private var sdkRenderer: SdkRenderer? = null
    private var nativeAd: NativeAd? = null
    private var impressionTracker: ImpressionTracker? = null

    private var campaignInteractor: CampaignInteractor? = null

    /**
     * Set by showError and cleared whenever an ad is shown, so canCloseDialog lets a failed dialog
     * close without any impression.
     */
    private var hasError = false

    /**
     * One guard shared by the SDK and native ad requests, so a repeated load() during a request
     * starts no second one; every result and error callback clears it.
     */
    private var isLoading = false

    override fun init(unitId: String, launcher: Launcher) {
        this.unitId = unitId

        createCampaignInteractor(launcher)
    }

    /**
     * The order of checks is the state machine: ad plus renderer means show, ad alone means fetch
     * its renderer, neither means request an ad. The load callbacks store the ad and call load()
     * again to move to the next stage.
     */
    override fun load() {
        val currentAd = ad
        val currentSdkRenderer = sdkRenderer

        if (currentAd != null && currentSdkRenderer != null) {
            showSdkAd(currentSdkRenderer, currentAd)
            return
        }

        if (currentAd != null) {
            loadSdkRenderer(currentAd)
            return
        }

        unitId?.let {
            loadAd(it)
        }
    }

    /**
     * Beacons are sent only for SDK creatives; a click on a native creative sends nothing here.
     */
    override fun onClicked(ad: Ad) {
        val creativeSdk = ad.creative
        if (creativeSdk is CreativeSdk) {
            campaignInteractor?.callClickBeacons(ad.clickBeacons)
        }
    }

    override fun onDestroy() {
        impressionTracker?.destroy()
        sdkRenderer?.destroy()
    }

    /**
     * Example: an SDK ad is on screen but not yet seen, so the tracker reports false, hasError is
     * false and nativeAd is null, giving false and keeping the dialog open.
     */
    override fun canCloseDialog(): Boolean {
        return hasError || impressionTracker?.isImpressed ?: false || nativeAd?.isImpressed ?: false
    }

    @SuppressLint("CheckResult")
    private fun loadAd(unitId: String) {
        if (FeedInterstitialAdLoader.canLoadAdnAds()) {
            loadSdkAd(unitId)
        } else {
            loadNativeAd(unitId)
        }
    }

    @SuppressLint("CheckResult")
    private fun loadSdkAd(unitId: String) {
        // Once an SDK ad is stored, no further SDK ad is requested; later load() calls go through
        // the renderer branches instead.
        if (isLoading.not() && ad == null) {
            isLoading = true
            FeedInterstitialAdLoader.loadSdkAd(unitId).subscribe(
                { loadedAd: Ad -> onSdkAdLoaded(loadedAd) },
                { throwable: Throwable -> onSdkAdLoadError(throwable) }
            )
        }
    }

    private fun onSdkAdLoaded(loadedAd: Ad) {
        isLoading = false

        // A loaded ad without an SDK creative cannot be rendered on this path, so it is treated as
        // an error.
        if (loadedAd.creative is CreativeSdk) {
            ad = loadedAd
            load()
        } else {
            BuzzLog.e(TAG, "Invalid Error Type loaded. Showing error.")
            showError()
        }
    }

    private fun onSdkAdLoadError(throwable: Throwable) {
        BuzzLog.e(TAG, "", throwable)
        isLoading = false
        showError()
    }

    @SuppressLint("CheckResult")
    private fun loadNativeAd(unitId: String) {
        if (isLoading.not() && nativeAd == null) {
            isLoading = true
            FeedInterstitialAdLoader.loadNativeAd(unitId)
                .subscribe(
                    { loadedNativeAd: NativeAd -> onNativeAdLoaded(loadedNativeAd) },
                    { throwable: Throwable -> onNativeAdLoadError(throwable) }
                )
        }
    }

    private fun onNativeAdLoaded(loadedNativeAd: NativeAd) {
        isLoading = false

        // A native response that carries an SDK creative is moved onto the renderer path, and
        // nativeAd stays null, so closing then depends on the impression tracker.
        if (loadedNativeAd.ad.creative is CreativeSdk) {
            ad = loadedNativeAd.ad
            load()
        } else {
            nativeAd = loadedNativeAd
            showNativeAd(loadedNativeAd)
        }
    }

    private fun onNativeAdLoadError(throwable: Throwable) {
        BuzzLog.e(TAG, "", throwable)
        isLoading = false
        showError()
    }

    private fun createCampaignInteractor(launcher: Launcher) {
        campaignInteractor = CampaignInteractor(
            view.interstitialContext,
            BuzzAdBenefitBase.getInstance().core.campaignEventDispatcher,
            launcher
        )
    }

    private fun showError() {
        hasError = true
        view.showError()
    }

    private fun showSdkAd(sdkRenderer: SdkRenderer, ad: Ad) {
        hasError = false
        view.showAd(sdkRenderer, ad)
        startImpressionTracking()
    }

    private fun startImpressionTracking() {
        // The previous tracker is destroyed before it is replaced, so showing again does not leave
        // an older tracker reporting impressions.
        impressionTracker?.destroy()
        impressionTracker = ImpressionTracker(view.interstitialView) { view: View ->
            onImpressed(
                view
            )
        }
    }

    private fun onImpressed(view: View) {
        val currentTracker = campaignInteractor
        if (currentTracker != null) {
            // Reports the current ad's impression URLs, or an empty list when no ad is stored.
            currentTracker.impress(ad?.impressionUrls ?: emptyList())
        }
    }

    @SuppressLint("CheckResult")
    private fun loadSdkRenderer(ad: Ad) {
        // Only SDK creatives have a renderer to fetch; any other creative returns without changing
        // the view.
        if (ad.creative !is CreativeSdk) {
            return
        }

        val creativeSdk = ad.creative
        // The loading indicator is hidden again in both the success and the error callback.
        view.showLoading()
        FeedInterstitialAdLoader.loadAdFromSdk(view.interstitialContext, creativeSdk).subscribe(
            { sdkRenderer: SdkRenderer -> onSdkRendererLoaded(ad, sdkRenderer) }
        ) { throwable: Throwable -> onAdnLoadError(throwable) }
    }

    private fun onSdkRendererLoaded(ad: Ad, sdkRenderer: SdkRenderer) {
        // Kept so that later load() calls show the ad straight away instead of fetching the
        // renderer again.
        this.sdkRenderer = sdkRenderer
        showSdkAd(sdkRenderer, ad)
        view.hideLoading()
    }

    private fun onAdnLoadError(throwable: Throwable) {
        BuzzLog.e(TAG, "Failed to load ADN ads.", throwable)
        view.hideLoading()
        // Falls back to a native ad request for the same unit, or shows an error when no unitId is
        // set.
        unitId?.let { loadNativeAd(it) } ?: showError()
    }

    private fun showNativeAd(nativeAd: NativeAd) {
        hasError = false
        view.showAd(nativeAd)
    }

    /**
     * True once init has stored a unitId.
     */
    override fun isInitialized(): Boolean = unitId != null

    companion object {
        private const val TAG = "FeedInterstitialPresenter"
    }
}
