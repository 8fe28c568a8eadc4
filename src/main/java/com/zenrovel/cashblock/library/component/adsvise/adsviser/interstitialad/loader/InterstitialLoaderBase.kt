package com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad.loader

import com.zenrovel.cashblock.library.component.adsvise.adsviser.AdsviserNetworkUnit
import com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad.InterstitialUnit

/**
 * One ad of the waterfall: requestLoad answers through the loader callback; show puts a loaded ad
 * on screen and tells whether it could.
 */
abstract class InterstitialLoaderBase {
    abstract val loaderName: String
    abstract val interstitialUnit: InterstitialUnit
    abstract val networkUnitNum: Int
    abstract val isLoaded: Boolean

    val networkUnit: AdsviserNetworkUnit
        get() = AdsviserNetworkUnit.of(networkUnitNum)

    abstract fun requestLoad()
    abstract fun show(blockCallback: (Boolean) -> Unit)
    abstract fun onPause()
    abstract fun onResume()
    abstract fun onDestroy()
}
