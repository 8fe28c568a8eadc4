/*
 * Wraps an AdPopcorn SSP reward video ad as an interstitial loader. requestLoad initializes the
 * SSP through AdsviseSettings, builds one ad object on first use and loads it, and the SDK's
 * listener events are passed on to the InterstitialLoaderCallback. Every listener method does
 * nothing while ssp is null, so no event reaches the callback before the first load or after
 * onDestroy. show displays the ad only when the SDK reports it ready, and playCompleted carries
 * the play result from the completion event to the close event.
 */
package com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad.loader

import android.app.Activity
import android.content.Intent
import com.zenrovel.cashblock.library.component.adsvise.AdsviseSettings
import com.zenrovel.cashblock.library.component.adsvise.adsviser.AdsviserErrorUnit
import com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad.InterstitialUnit
import com.igaworks.ssp.SSPErrorCode
import com.igaworks.ssp.part.video.AdPopcornSSPRewardVideoAd
import com.igaworks.ssp.part.video.listener.IRewardVideoAdEventCallbackListener
import java.lang.ref.WeakReference

internal class InterstitialRewardVideoLoader(
    activity: Activity,
    placementAppKey: String,
    placementID: String,
    callback: InterstitialLoaderCallback,
) : InterstitialLoaderBase(), IRewardVideoAdEventCallbackListener {
    private val sourceName = "InterstitialRewardVideoLoader"
    private val activity = activity
    private val placementAppKey = placementAppKey
    private val placementID = placementID
    private val callback = callback
    /**
     * Created on the first requestLoad and set back to null in onDestroy; null means not yet
     * loaded or already destroyed, and it gates every listener event.
     */
    private var ssp: AdPopcornSSPRewardVideoAd? = null
    /**
     * Written only by OnRewardVideoPlayCompleted and read by OnRewardVideoAdClosed; it is never
     * reset here, so a later close reports the last value stored.
     */
    private var playCompleted = false
    private val weakActivity = WeakReference(activity)

    /**
     * Builds the ad object only if none exists, so repeated loads reuse one instance and one
     * listener registration, then runs blockCallback either way.
     */
    private fun initializer(blockCallback: () -> Unit) {
        if (this.ssp == null) {
            this.ssp = AdPopcornSSPRewardVideoAd(this.weakActivity.get()).apply {
                this.setPlacementId(this@InterstitialRewardVideoLoader.placementID)
                this.setPlacementAppKey(this@InterstitialRewardVideoLoader.placementAppKey)
                this.setNetworkScheduleTimeout(8)
                this.setRewardVideoAdEventCallbackListener(this@InterstitialRewardVideoLoader)
            }
        }
        blockCallback.invoke()
    }

    override val loaderName: String
        get() = this.sourceName

    override val interstitialUnit: InterstitialUnit
        get() = InterstitialUnit.INTERSTITIAL_REWARD_VIDEO

    override val networkUnitNum: Int
        get() = this.ssp?.currentNetwork ?: -1

    override val isLoaded: Boolean
        get() = this.ssp?.isReady ?: false

    override fun onDestroy() {
        AdsviseSettings.pixel.info(source = this.sourceName) { "onDestroy" }
        // Teardown failures are logged instead of thrown; ssp becomes null only after destroy
        // returns, which then silences all later listener events.
        runCatching {
            this.ssp?.setRewardVideoAdEventCallbackListener(null)
            this.ssp?.destroy()
            this.ssp = null
            this.weakActivity.clear()
        }.onFailure {
            AdsviseSettings.pixel.error(it, this.sourceName)
        }
    }

    override fun onPause() {
        AdsviseSettings.pixel.info(source = this.sourceName) { "onPause" }
        this.ssp?.onPause()
    }

    override fun onResume() {
        AdsviseSettings.pixel.info(source = this.sourceName) { "onResume" }
        this.ssp?.onResume()
    }

    override fun requestLoad() {
        AdsviseSettings.pixel.info(source = this.sourceName) { "requestLoad" }
        // The ad object is built and loaded only inside blockInitialize, that is, after the SSP
        // initialization for this app key has run.
        AdsviseSettings.initSSP(
            activity = this.activity,
            appKey = this.placementAppKey,
            blockInitialize = {
                this.initializer {
                    this.ssp?.loadAd()
                }
            }
        )
    }

    override fun show(blockCallback: (Boolean) -> Unit) {
        AdsviseSettings.pixel.info(source = this.sourceName) { "show" }
        // The callback gets true only after showAd was called on a ready ad, and false when there
        // is no ad object or it is not ready.
        this.ssp?.let {
            if (it.isReady) {
                it.showAd()
                blockCallback.invoke(true)
            } else {
                blockCallback.invoke(false)
            }
        } ?: blockCallback.invoke(false)
    }

    override fun OnRewardVideoAdClicked() {
        if (this.ssp != null) {
            this.callback.onClicked()
        }
    }

    override fun OnRewardVideoAdLoaded() {
        if (this.ssp != null) {
            this.callback.onLoaded(
                interstitialUnit = this.interstitialUnit,
                networkUnit = this.networkUnit
            )
        }
    }

    override fun OnRewardVideoAdLoadFailed(error: SSPErrorCode?) {
        if (this.ssp != null) {
            // Errors that verifyBlocked accepts are reported with the BLOCKED code, while all
            // other errors are reported with the raw SSP error code.
            if (AdsviseSettings.verifyBlocked(error)) {
                this.callback.onFailed(
                    AdsviserErrorUnit.of(
                        code = AdsviserErrorUnit.BLOCKED,
                        networkUnit = this.networkUnit
                    )
                )
            } else {
                this.callback.onFailed(
                    AdsviserErrorUnit.of(
                        code = error,
                        networkUnit = this.networkUnit
                    )
                )
            }
        }
    }

    override fun OnRewardVideoAdOpened() {
        if (this.ssp != null) {
            this.callback.onOpened()
        }
    }

    override fun OnRewardVideoAdOpenFalied() {
        if (this.ssp != null) {
            // bring the host activity back to the front
            this.activity.let { activity -> activity.startActivity(Intent(activity, activity::class.java).apply { this.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT }) }
            // The open failure is reported as FAIL_OPEN only after the host activity has been
            // brought to the front.
            this.callback.onFailed(
                AdsviserErrorUnit.of(
                    code = AdsviserErrorUnit.FAIL_OPEN,
                    networkUnit = this.networkUnit
                )
            )
        }
    }

    override fun OnRewardVideoPlayCompleted(adNetworkNo: Int, completed: Boolean) {
        if (this.ssp != null) {
            // The stored flag replaces any earlier value, and a null ssp drops the event.
            this.playCompleted = completed
        }
    }

    override fun OnRewardVideoAdClosed() {
        if (this.ssp != null) {
            // bring the host activity back to the front
            this.activity.let { activity -> activity.startActivity(Intent(activity, activity::class.java).apply { this.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT }) }
            // Reports whether playback completed; this is false if no completion event arrived
            // since the loader was created.
            this.callback.onClosed(completed = this.playCompleted)
        }
    }
}
