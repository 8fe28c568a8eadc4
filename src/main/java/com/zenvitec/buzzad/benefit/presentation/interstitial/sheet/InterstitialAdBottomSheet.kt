/*
 * Bottom-sheet form of the interstitial screen: it supplies only its own extra key and layout, and
 * InterstitialAdActivity does all the rest.
 */
package com.zenvitec.buzzad.benefit.presentation.interstitial.sheet

import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.interstitial.InterstitialAdActivity

/**
 * The interstitial as a sheet at the bottom of the screen.
 */
class InterstitialAdBottomSheet : InterstitialAdActivity() {
    override val extraUnitId = EXTRA_UNIT_ID

    override val layoutId = R.layout.bz_interstitial_ad_bottom_sheet

    companion object {
        /**
         * A launcher must put the unit id under this key; the dialog's key would not be read here.
         */
        const val EXTRA_UNIT_ID = "com.zenvitec.buzzad.benefit.presentation.interstitial.sheet.InterstitialAdBottomSheet.EXTRA_UNIT_ID"
    }
}
