package com.zenvitec.buzzad.benefit.presentation.interstitial.di

/**
 * Gives the interstitial component of a unit (the SDK's provider, "BuzzAdBenefit" in Injection).
 */
interface InterstitialComponentProvider {
    fun getInterstitialComponent(unitId: String): InterstitialComponent
}
