package com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad

/**
 * One step of the waterfall: an SSP placement, or (INTERSTITIAL_HOUSE) the app's own image ad.
 * videoInterval: seconds that must pass after a video is shown before a video placement loads again.
 */
data class InterstitialProperty(
    val unitType: InterstitialUnit,
    val placementID: String = "",
    val videoInterval: Int = 0,
    val houseImageUrl: String = "",
    val houseLandingUrl: String = "",
)
