/*
 * Events a loader reports to the code driving the waterfall: its load result with unit and
 * network, a failure, then the shown ad's open, click and close. Every loader here passes
 * completed = true on close.
 */
package com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad.loader

import com.zenrovel.cashblock.library.component.adsvise.adsviser.AdsviserError
import com.zenrovel.cashblock.library.component.adsvise.adsviser.AdsviserNetworkUnit
import com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad.InterstitialUnit

interface InterstitialLoaderCallback {
    fun onLoaded(interstitialUnit: InterstitialUnit, networkUnit: AdsviserNetworkUnit)
    fun onFailed(error: AdsviserError)
    fun onOpened()
    fun onClicked()
    fun onClosed(completed: Boolean)
}
