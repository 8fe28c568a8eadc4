/*
 * Shows the daily check-in detail sheet for the unit named in its intent and reports back through
 * the activity result. getIntent packs the unit id, an optional toast message and the banner
 * placement, and onCreate reads them back. The message comes from the unit's DailyRewardService.
 * loadBanner is shared with DailyRewardInterstitialActivity; the loader it returns follows this
 * activity's resume, pause and destroy. The two RESULT_DATA_KEY constants name the extras the
 * close button puts in the result.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.dailyreward

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import com.zenvitec.buzzad.benefit.base.internal.dailyreward.presentation.DailyRewardService
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzbanner.BuzzBanner
import com.zenvitec.buzzbanner.BuzzBannerAdLoader

/**
 * The daily check-in's detail sheet: the attendance's message, the detail banner and "don't show
 * today". Closing it with its button reports the close and the choice; leaving it otherwise
 * reports a cancel.
 */
class DailyRewardBottomSheetActivity : Activity() {
    /**
     * Null when the placement id is missing or empty, so each lifecycle call below uses ?. and
     * does nothing in that case.
     */
    private var bannerAdLoader: BuzzBannerAdLoader? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bz_activity_daily_reward_bottom_sheet)
        // With no unit id the activity finishes right after its layout is set, without setting a
        // result, so the caller gets RESULT_CANCELED.
        val unitId = intent.getStringExtra(EXTRA_UNIT_ID) ?: return finish()
        // The reward's value is read once here and not observed. A null reward or null details
        // leaves the message text empty.
        val dailyReward = DailyRewardService.getInstance(unitId).dailyReward.value
        findViewById<TextView>(R.id.dailyRewardMessage).text = dailyReward?.details?.attendanceResultMessage
        // A null or empty message shows no toast.
        intent.getStringExtra(EXTRA_TOAST_MESSAGE)?.takeIf { it.isNotEmpty() }?.let {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        }
        bannerAdLoader = loadBanner(this, findViewById(R.id.dailyRewardBanner), intent.getStringExtra(EXTRA_BANNER_PLACEMENT_ID))
        val doNotShowToday = findViewById<CheckBox>(R.id.dailyRewardDoNotShowToday)
        // Finishes without setResult, so the caller sees RESULT_CANCELED with no data.
        findViewById<View>(R.id.dailyRewardOutside).setOnClickListener { finish() }
        findViewById<View>(R.id.dailyRewardClose).setOnClickListener {
            // The checkbox is read at tap time. For example, if it is ticked, the result carries
            // true under both keys.
            setResult(
                RESULT_OK,
                Intent()
                    .putExtra(RESULT_DATA_KEY_DO_NOT_SHOW_TODAY, doNotShowToday.isChecked)
                    .putExtra(RESULT_DATA_KEY_DETAIL_PAGE_CLOSED_SUCCESSFULLY, true)
            )
            finish()
        }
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
        const val RESULT_DATA_KEY_DO_NOT_SHOW_TODAY =
            "com.zenvitec.buzzad.benefit.presentation.feed.dailyreward.RESULT_DATA_KEY_DO_NOT_SHOW_TODAY"
        const val RESULT_DATA_KEY_DETAIL_PAGE_CLOSED_SUCCESSFULLY =
            "com.zenvitec.buzzad.benefit.presentation.feed.dailyreward.RESULT_DATA_KEY_DETAIL_PAGE_CLOSED_SUCCESSFULLY"
        private const val EXTRA_UNIT_ID = "com.zenvitec.buzzad.benefit.presentation.feed.dailyreward.EXTRA_UNIT_ID"
        private const val EXTRA_TOAST_MESSAGE = "com.zenvitec.buzzad.benefit.presentation.feed.dailyreward.EXTRA_TOAST_MESSAGE"
        /** The feed fragment's KEY_BANNER_PLACEMENT_ID. */
        internal const val EXTRA_BANNER_PLACEMENT_ID =
            "com.zenvitec.buzzad.benefit.presentation.feed.dailyreward.KEY_BANNER_PLACEMENT_ID"

        /**
         * toastMessage may be null. onCreate then finds no message and shows no toast.
         */
        @JvmStatic
        fun getIntent(context: Context, unitId: String, toastMessage: String?, detailBannerPlacementId: String): Intent =
            Intent(context, DailyRewardBottomSheetActivity::class.java)
                .putExtra(EXTRA_UNIT_ID, unitId)
                .putExtra(EXTRA_TOAST_MESSAGE, toastMessage)
                .putExtra(EXTRA_BANNER_PLACEMENT_ID, detailBannerPlacementId)

        /**
         * Loads the placement's banner into the container; the container hides when there is none.
         */
        internal fun loadBanner(context: Context, container: ViewGroup, placementId: String?): BuzzBannerAdLoader? {
            // With no placement, no loader is made and nothing is requested.
            if (placementId.isNullOrEmpty()) {
                container.visibility = View.GONE
                return null
            }
            // requestAd runs inside apply, so loading has started before the loader is returned to
            // the caller.
            return BuzzBannerAdLoader(context, placementId, BuzzBanner.BannerSize.DYNAMIC,
                object : BuzzBannerAdLoader.BuzzBannerAdLoaderListener {
                    override fun onLoaded(adView: View, size: BuzzBanner.BannerSize) {
                        // Clears the container first, so a later load replaces the banner instead
                        // of adding a second one.
                        container.removeAllViews()
                        container.addView(adView)
                        container.visibility = View.VISIBLE
                    }

                    override fun onFailed(error: AdError) {
                        container.visibility = View.GONE
                    }

                    // Banner clicks need nothing from this screen.
                    override fun onClicked() = Unit
                }).apply { requestAd() }
        }
    }
}
