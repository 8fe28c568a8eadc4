/*
 * Builds the log line for a successful load from the loader's name and the enum names of the unit
 * type and network; the references are captured at construction, and the text is built only when
 * invoked.
 */
package com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad

import com.zenrovel.cashblock.library.component.adsvise.adsviser.AdsviserNetworkUnit
import com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad.loader.InterstitialLoaderBase

internal class OnLoadedLog(
    private val loader: InterstitialLoaderBase,
    private val unitType: InterstitialUnit,
    private val networkUnit: AdsviserNetworkUnit
) : Function0<String> {
    override fun invoke(): String {
        return "onLoaded { loader: ${loader.loaderName}, unitType: ${unitType.name}, network: ${networkUnit.name} }"
    }

}
