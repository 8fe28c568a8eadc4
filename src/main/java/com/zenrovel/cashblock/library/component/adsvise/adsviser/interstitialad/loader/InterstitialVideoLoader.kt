/*
 * Wraps the AdPopcorn SSP interstitial video as a waterfall step that refuses to load while the
 * last video shown is younger than videoInterval seconds. The time of the last opening is kept in
 * a companion object, so every instance in the process shares it and it survives a loader's
 * onDestroy. Apart from that gate, loading, showing and teardown follow the interstitial loader:
 * the SSP ad is made once inside initSSP, and events are forwarded only while ssp is set.
 */
package com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad.loader

import android.app.Activity
import android.os.SystemClock
import com.igaworks.ssp.SSPErrorCode
import com.igaworks.ssp.part.interstitialvideo.AdPopcornSSPInterstitialVideoAd
import com.igaworks.ssp.part.interstitialvideo.listener.IInterstitialVideoAdEventCallbackListener
import com.zenrovel.cashblock.library.component.adsvise.AdsviseSettings
import com.zenrovel.cashblock.library.component.adsvise.adsviser.AdsviserErrorUnit
import com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad.InterstitialUnit

/**
 * An interstitial video, loaded only when videoInterval seconds have passed since the last one was
 * shown; sooner, it fails so the waterfall moves on.
 */
internal class InterstitialVideoLoader(
    private val ownerActivity: Activity,
    private val placementAppKey: String,
    private val placementID: String,
    private val videoInterval: Int,
    private val loaderCallback: InterstitialLoaderCallback,
) : InterstitialLoaderBase(), IInterstitialVideoAdEventCallbackListener {
    private companion object {
        /**
         * Null until a video opens. elapsedRealtime keeps counting through deep sleep and is not
         * moved by wall-clock changes.
         */
        var lastShownAt: Long? = null
    }

    private val sourceName = "InterstitialVideoLoader"
    private var ssp: AdPopcornSSPInterstitialVideoAd? = null

    override val loaderName: String
        get() = sourceName

    override val interstitialUnit: InterstitialUnit
        get() = InterstitialUnit.INTERSTITIAL_VIDEO

    override val networkUnitNum: Int
        get() = ssp?.currentNetwork ?: -1

    override val isLoaded: Boolean
        get() = ssp?.isReady ?: false

    override fun requestLoad() {
        AdsviseSettings.pixel.info(sourceName) { "requestLoad { videoInterval: $videoInterval }" }
        val last = lastShownAt
        // Example: with videoInterval 30 and a video opened 12000 ms ago, 12000 < 30000, so this
        // load fails at once. With videoInterval 0 the check never holds.
        if (last != null && SystemClock.elapsedRealtime() - last < videoInterval * 1000L) {
            // Reported synchronously inside requestLoad, before initSSP, with a message that marks
            // it as the interval gate rather than an SDK failure.
            loaderCallback.onFailed(AdsviserErrorUnit.of(code = AdsviserErrorUnit.FAIL_LOAD, networkUnit = networkUnit, message = "video interval"))
            return
        }
        AdsviseSettings.initSSP(activity = ownerActivity, appKey = placementAppKey, blockInitialize = {
            if (ssp == null) {
                ssp = AdPopcornSSPInterstitialVideoAd(ownerActivity).apply {
                    setPlacementId(placementID)
                    setPlacementAppKey(placementAppKey)
                    setNetworkScheduleTimeout(8)
                    setEventCallbackListener(this@InterstitialVideoLoader)
                }
            }
            ssp?.loadAd()
        })
    }

    override fun show(blockCallback: (Boolean) -> Unit) {
        // Only a ready ad is shown; otherwise blockCallback(false) lets the caller fall back.
        val ad = ssp?.takeIf { it.isReady }
        ad?.showAd()
        blockCallback(ad != null)
    }

    override fun onPause() {
        ssp?.onPause()
    }

    override fun onResume() {
        ssp?.onResume()
    }

    override fun onDestroy() {
        runCatching {
            // The listener is detached before destroy so no event reaches a loader being torn
            // down; an SDK exception is logged.
            ssp?.setEventCallbackListener(null)
            ssp?.destroy()
            ssp = null
        }.onFailure { AdsviseSettings.pixel.error(it, sourceName) }
    }

    override fun OnInterstitialVideoAdLoaded() {
        if (ssp != null) loaderCallback.onLoaded(interstitialUnit, networkUnit)
    }

    override fun OnInterstitialVideoAdLoadFailed(error: SSPErrorCode?) {
        if (ssp == null) return
        loaderCallback.onFailed(
            if (AdsviseSettings.verifyBlocked(error)) AdsviserErrorUnit.of(code = AdsviserErrorUnit.BLOCKED, networkUnit = networkUnit)
            else AdsviserErrorUnit.of(code = error, networkUnit = networkUnit)
        )
    }

    override fun OnInterstitialVideoAdOpened() {
        if (ssp == null) return
        // Stamped on open, not on close, so the interval counts from when the video started.
        lastShownAt = SystemClock.elapsedRealtime()
        loaderCallback.onOpened()
    }

    override fun OnInterstitialVideoAdOpenFalied() {
        if (ssp != null) loaderCallback.onFailed(AdsviserErrorUnit.of(code = AdsviserErrorUnit.FAIL_OPEN, networkUnit = networkUnit))
    }

    override fun OnInterstitialVideoAdClosed() {
        if (ssp != null) loaderCallback.onClosed(completed = true)
    }

    override fun OnInterstitialVideoAdClicked() {
        if (ssp != null) loaderCallback.onClicked()
    }
}
