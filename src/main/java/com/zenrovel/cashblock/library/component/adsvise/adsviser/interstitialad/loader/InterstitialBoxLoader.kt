/*
 * Reuses the native loader's load, show and callback flow unchanged, overriding only the name, the
 * unit and the height the ad gets in the dialog.
 */
package com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad.loader

import android.app.Activity
import com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad.InterstitialUnit

/**
 * A native ad shown as a box (300 dp high) in the middle of the dialog.
 */
internal class InterstitialBoxLoader(
    ownerActivity: Activity,
    placementAppKey: String,
    placementID: String,
    loaderCallback: InterstitialLoaderCallback,
) : InterstitialNativeLoader(ownerActivity, placementAppKey, placementID, loaderCallback) {
    override val loaderName: String
        get() = "InterstitialBoxLoader"

    override val interstitialUnit: InterstitialUnit
        get() = InterstitialUnit.INTERSTITIAL_BOX

    /**
     * dp times screen density gives pixels: at density 2.0, 300 dp becomes 600 px, used as a fixed
     * height with weight 0. The native loader reads adHeight only in show, after construction, so
     * this value is already set.
     */
    override val adHeight: Int = (300 * ownerActivity.resources.displayMetrics.density).toInt()
}
