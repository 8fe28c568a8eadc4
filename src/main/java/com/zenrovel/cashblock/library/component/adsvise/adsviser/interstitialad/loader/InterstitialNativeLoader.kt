/*
 * Loads an AdPopcorn SSP native ad and shows it as an interstitial by placing the ad view in a
 * full-screen dialog of its own, above a close button. requestLoad creates the SSP native ad once
 * inside the initSSP block and loads it. SDK events arrive through the listener methods and reach
 * the loader callback only while ssp is set. show puts the dialog up, then calls showAd. The SDK
 * impression reports onOpened, and dismissing the dialog reports onClosed. Subclasses change only
 * the name, the unit and adHeight.
 */
package com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad.loader

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.igaworks.ssp.SSPErrorCode
import com.igaworks.ssp.part.nativead.AdPopcornSSPNativeAd
import com.igaworks.ssp.part.nativead.listener.INativeAdEventCallbackListener
import com.zenrovel.cashblock.library.component.adsvise.AdsviseSettings
import com.zenrovel.cashblock.library.component.adsvise.adsviser.AdsviserErrorUnit
import com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad.InterstitialUnit

/**
 * A native ad shown full screen in a dialog with a close button; closing it completes the ad.
 */
internal open class InterstitialNativeLoader(
    private val ownerActivity: Activity,
    private val placementAppKey: String,
    private val placementID: String,
    private val loaderCallback: InterstitialLoaderCallback,
) : InterstitialLoaderBase(), INativeAdEventCallbackListener {
    /**
     * Kept until onDestroy; its non-null value is the gate checked by every event and by the
     * dismiss listener.
     */
    private var ssp: AdPopcornSSPNativeAd? = null
    /**
     * Held so that the close button and onDestroy can dismiss the dialog that show created.
     */
    private var dialog: Dialog? = null

    override val loaderName: String
        get() = "InterstitialNativeLoader"

    override val interstitialUnit: InterstitialUnit
        get() = InterstitialUnit.INTERSTITIAL_NATIVE

    /** The size of the ad in its dialog. */
    protected open val adHeight: Int = ViewGroup.LayoutParams.MATCH_PARENT

    override val networkUnitNum: Int
        get() = ssp?.currentNetwork ?: -1

    override val isLoaded: Boolean
        get() = ssp?.isLoaded ?: false

    override fun requestLoad() {
        AdsviseSettings.pixel.info(loaderName) { "requestLoad" }
        AdsviseSettings.initSSP(activity = ownerActivity, appKey = placementAppKey, blockInitialize = {
            if (ssp == null) {
                ssp = AdPopcornSSPNativeAd(ownerActivity).apply {
                    setPlacementId(placementID)
                    setPlacementAppKey(placementAppKey)
                    setNativeAdEventCallbackListener(this@InterstitialNativeLoader)
                }
            }
            ssp?.loadAd()
        })
    }

    override fun show(blockCallback: (Boolean) -> Unit) {
        // A finishing activity cannot host a new dialog, so the ad is treated as unavailable and
        // blockCallback(false) lets the caller move on.
        val ad = ssp?.takeIf { it.isLoaded && !ownerActivity.isFinishing }
        if (ad == null) {
            blockCallback(false)
            return
        }
        val content = LinearLayout(ownerActivity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            // Alpha 0xCC of 0xFF over black dims the screen around the ad.
            setBackgroundColor(Color.argb(0xCC, 0, 0, 0))
            // A MATCH_PARENT adHeight becomes height 0 with weight 1, so the ad fills whatever the
            // button leaves. A fixed height, such as the box loader's, is used as is with weight
            // 0.
            addView(ad, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, if (adHeight == ViewGroup.LayoutParams.MATCH_PARENT) 0 else adHeight, if (adHeight == ViewGroup.LayoutParams.MATCH_PARENT) 1f else 0f))
            addView(Button(ownerActivity).apply {
                text = "Close"
                // Closing goes through dismiss so that the dismiss listener reports onClosed.
                setOnClickListener { dialog?.dismiss() }
            })
        }
        dialog = Dialog(ownerActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
            setContentView(content)
            setOnDismissListener {
                // onDestroy nulls ssp before dismissing, so the dismissal it causes is not
                // reported as a close.
                if (ssp != null) loaderCallback.onClosed(completed = true)
            }
            show()
        }
        // showAd runs once the dialog is up with the ad view already in its layout.
        ad.showAd()
        blockCallback(true)
    }

    override fun onPause() = Unit

    override fun onResume() = Unit

    override fun onDestroy() {
        runCatching {
            ssp?.setNativeAdEventCallbackListener(null)
            ssp?.destroy()
            ssp = null
            dialog?.dismiss()
            dialog = null
        }.onFailure { AdsviseSettings.pixel.error(it, loaderName) }
    }

    override fun OnNativeAdLoadSuccess() {
        if (ssp != null) loaderCallback.onLoaded(interstitialUnit, networkUnit)
    }

    override fun OnNativeAdLoadFailed(error: SSPErrorCode?) {
        if (ssp == null) return
        loaderCallback.onFailed(
            if (AdsviseSettings.verifyBlocked(error)) AdsviserErrorUnit.of(code = AdsviserErrorUnit.BLOCKED, networkUnit = networkUnit)
            else AdsviserErrorUnit.of(code = error, networkUnit = networkUnit)
        )
    }

    override fun OnImpression() {
        // The impression, not show, is what reports onOpened.
        if (ssp != null) loaderCallback.onOpened()
    }

    override fun OnClicked() {
        if (ssp != null) loaderCallback.onClicked()
    }
}
