/*
 * Wraps the AdPopcorn SSP interstitial as one waterfall step. requestLoad waits for SSP
 * initialisation through AdsviseSettings.initSSP, creates the SSP ad once and loads it. The SDK
 * then calls the listener methods at the end of the class, which forward to the loader callback.
 * Each of them checks ssp first, so once onDestroy clears it, late events are ignored.
 */
package com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad.loader

import android.app.Activity
import com.igaworks.ssp.SSPErrorCode
import com.igaworks.ssp.part.interstitial.AdPopcornSSPInterstitialAd
import com.igaworks.ssp.part.interstitial.listener.IInterstitialEventCallbackListener
import com.zenrovel.cashblock.library.component.adsvise.AdsviseSettings
import com.zenrovel.cashblock.library.component.adsvise.adsviser.AdsviserErrorUnit
import com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad.InterstitialUnit

internal class InterstitialLoader(
    private val ownerActivity: Activity,
    private val placementAppKey: String,
    private val placementID: String,
    private val loaderCallback: InterstitialLoaderCallback,
) : InterstitialLoaderBase(), IInterstitialEventCallbackListener {
    private val sourceName = "InterstitialLoader"
    /**
     * Created lazily in the init block and reused on later loads; null before the first load and
     * after onDestroy.
     */
    private var ssp: AdPopcornSSPInterstitialAd? = null

    override val loaderName: String
        get() = sourceName

    override val interstitialUnit: InterstitialUnit
        get() = InterstitialUnit.INTERSTITIAL

    /**
     * -1 is reported while no SSP ad exists.
     */
    override val networkUnitNum: Int
        get() = ssp?.currentNetwork ?: -1

    override val isLoaded: Boolean
        get() = ssp?.isReady ?: false

    override fun requestLoad() {
        AdsviseSettings.pixel.info(sourceName) { "requestLoad" }
        // The SSP ad is created only inside blockInitialize, so it exists only after initSSP has
        // run the block for this app key.
        AdsviseSettings.initSSP(activity = ownerActivity, appKey = placementAppKey, blockInitialize = {
            if (ssp == null) {
                ssp = AdPopcornSSPInterstitialAd(ownerActivity).apply {
                    setPlacementId(placementID)
                    setPlacementAppKey(placementAppKey)
                    setNetworkScheduleTimeout(8)
                    setInterstitialEventCallbackListener(this@InterstitialLoader)
                }
            }
            ssp?.loadAd()
        })
    }

    override fun show(blockCallback: (Boolean) -> Unit) {
        // Only a ready ad is shown. If the ad is missing or not ready, blockCallback(false) lets
        // the caller fall back.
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

    /**
     * The listener is detached before destroy so no event arrives for an ad being torn down; an
     * SDK exception is logged rather than thrown.
     */
    override fun onDestroy() {
        runCatching {
            ssp?.setInterstitialEventCallbackListener(null)
            ssp?.destroy()
            ssp = null
        }.onFailure { AdsviseSettings.pixel.error(it, sourceName) }
    }

    override fun OnInterstitialLoaded() {
        if (ssp != null) loaderCallback.onLoaded(interstitialUnit, networkUnit)
    }

    override fun OnInterstitialReceiveFailed(error: SSPErrorCode?) {
        if (ssp == null) return
        // Errors that AdsviseSettings.verifyBlocked recognises are reported as BLOCKED; any other
        // keeps the SDK's code.
        loaderCallback.onFailed(
            if (AdsviseSettings.verifyBlocked(error)) AdsviserErrorUnit.of(code = AdsviserErrorUnit.BLOCKED, networkUnit = networkUnit)
            else AdsviserErrorUnit.of(code = error, networkUnit = networkUnit)
        )
    }

    override fun OnInterstitialOpened() {
        if (ssp != null) loaderCallback.onOpened()
    }

    override fun OnInterstitialOpenFailed(error: SSPErrorCode?) {
        // The SDK's open error is not passed on; FAIL_OPEN is reported instead.
        if (ssp != null) loaderCallback.onFailed(AdsviserErrorUnit.of(code = AdsviserErrorUnit.FAIL_OPEN, networkUnit = networkUnit))
    }

    override fun OnInterstitialClosed(closeEvent: Int) {
        // closeEvent is ignored: any close counts as completed.
        if (ssp != null) loaderCallback.onClosed(completed = true)
    }

    override fun OnInterstitialClicked() {
        if (ssp != null) loaderCallback.onClicked()
    }
}
