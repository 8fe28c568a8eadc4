package com.zenvitec.buzzad.benefit.presentation.interstitial.dialog

import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.interstitial.InterstitialAdActivity

/**
 * The interstitial as a dialog in the middle of the screen.
 */
class InterstitialAdDialog : InterstitialAdActivity() {
    override val extraUnitId = EXTRA_UNIT_ID

    override val layoutId = R.layout.bz_interstitial_ad_dialog

    companion object {
        const val EXTRA_UNIT_ID = "com.zenvitec.buzzad.benefit.presentation.interstitial.dialog.InterstitialAdDialog.EXTRA_UNIT_ID"
    }
}
