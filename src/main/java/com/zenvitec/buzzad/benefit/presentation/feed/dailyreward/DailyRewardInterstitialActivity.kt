/*
 * Shows a single banner after the detail sheet has closed. It reuses
 * DailyRewardBottomSheetActivity's loadBanner and its placement extra key: getIntent writes that
 * key and onCreate reads it back. The banner loader follows this activity's lifecycle, and the
 * activity sets no result.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.dailyreward

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzbanner.BuzzBannerAdLoader

/**
 * The banner shown after the daily check-in's detail sheet was closed; its button closes it.
 */
class DailyRewardInterstitialActivity : Activity() {
    private var bannerAdLoader: BuzzBannerAdLoader? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bz_activity_daily_reward_interstitial)
        // A missing or empty placement hides the banner area and leaves the loader null, so the
        // lifecycle forwards below do nothing.
        bannerAdLoader = DailyRewardBottomSheetActivity.loadBanner(
            this, findViewById(R.id.dailyRewardBanner), intent.getStringExtra(DailyRewardBottomSheetActivity.EXTRA_BANNER_PLACEMENT_ID)
        )
        // Closing only finishes the activity; nothing is reported back.
        findViewById<View>(R.id.dailyRewardClose).setOnClickListener { finish() }
    }

    override fun onResume() {
        super.onResume()
        bannerAdLoader?.onResume()
    }

    override fun onPause() {
        bannerAdLoader?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        bannerAdLoader?.onDestroy()
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun getIntent(context: Context, bannerPlacementId: String): Intent =
            Intent(context, DailyRewardInterstitialActivity::class.java)
                .putExtra(DailyRewardBottomSheetActivity.EXTRA_BANNER_PLACEMENT_ID, bannerPlacementId)
    }
}
