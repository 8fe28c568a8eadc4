/*
 * Optional display settings for interstitials, holding only a nullable background colour.
 */
package com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad

public data class InterstitialOption(
    val backgroundColor : Int? = null // 백그라운드 색상
)
