/*
 * The kinds of interstitial ad a loader reports as its interstitialUnit.
 */
package com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad

enum class InterstitialUnit {
    INTERSTITIAL,
    INTERSTITIAL_NATIVE,
    INTERSTITIAL_BOX,
    INTERSTITIAL_VIDEO,
    INTERSTITIAL_REWARD_VIDEO,
    INTERSTITIAL_HOUSE,
}
