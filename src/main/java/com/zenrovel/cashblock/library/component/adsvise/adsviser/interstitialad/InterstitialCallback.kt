/*
 * Receives the outcome of an interstitial request: the loader that loaded with its unit and
 * network, a failure, or the shown ad's open, click and completion.
 */
package com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad

import com.zenrovel.cashblock.library.component.adsvise.adsviser.AdsviserError
import com.zenrovel.cashblock.library.component.adsvise.adsviser.AdsviserNetworkUnit
import com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad.loader.InterstitialLoaderBase

interface InterstitialCallback {
    fun onNeedAgeVerification()
    fun onLoaded(loader: InterstitialLoaderBase, unitType: InterstitialUnit, networkUnit: AdsviserNetworkUnit)
    fun onFailed(error: AdsviserError)
    fun onOpened()
    fun onClicked()
    fun onComplete(isComplete: Boolean)
}
