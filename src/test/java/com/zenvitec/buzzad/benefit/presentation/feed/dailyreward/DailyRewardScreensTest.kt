/*
 * Drives the two daily-reward screens under Robolectric: the bottom-sheet detail page and the
 * interstitial. setUp starts the ad service server and a fresh SDK, then a banner server holding
 * one app and one banner, banner-1, and points the banner executor and banner SDK at it. Each test
 * builds its screen from the screen's own getIntent factory and waits in awaitBanner for the
 * banner slot to settle. It then clicks the screen's controls and checks how it finishes and what
 * result it sets. tearDown stops both servers so each test gets new ones.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.dailyreward

import android.app.Activity
import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorExecutor
import com.zenrovel.cashblock.standin.CashblockServer
import com.zenvitec.buzzad.benefit.base.internal.dailyreward.presentation.DailyRewardService
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarTest
import com.zenvitec.buzzbanner.BuzzBanner
import com.zenvitec.server.AdServiceServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class DailyRewardScreensTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var server: AdServiceServer
    private lateinit var bannerServer: CashblockServer

    @Before
    fun setUp() {
        server = AdServiceServer().pointAll()
        FeedToolbarTest.startSdk(app)
        bannerServer = CashblockServer()
        bannerServer.addApp("app1", "secret1")
        // The banner needs real image bytes, so ImageIO encodes a blank 320x100 RGB image as PNG
        // straight into memory.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(320, 100, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        bannerServer.addBanner("banner-1", png, "https://example.com/landing")
        // Points the behaviour executor at this test's banner server before the banner SDK is
        // initialised with the app id and secret registered above.
        BehaviorExecutor.baseUrl = bannerServer.baseUrl()
        BuzzBanner().init(app, "app1", "secret1")
    }

    @After
    fun tearDown() {
        server.stop()
        bannerServer.stop()
    }

    /**
     * Returns the banner slot once it has settled: either one child view was added (a banner
     * loaded) or the slot was hidden (no banner for the placement); await fails with "timed out"
     * if neither happens.
     */
    private fun awaitBanner(screen: Activity): ViewGroup {
        val banner = screen.findViewById<ViewGroup>(R.id.dailyRewardBanner)
        FeedToolbarTest.await { banner.childCount == 1 || banner.visibility == View.GONE }
        return banner
    }

    /**
     * The detail sheet shows the check-in's message, the toast and the detail banner; its button
     * reports the close and "don't show today", leaving it otherwise reports nothing.
     */
    @Test
    fun detailSheet() {
        // The check-in is already attended and carries a result message in details; the service
        // must hold this data before the sheet is built, which is why the wait below comes first.
        server.dailyRewards["unit-d"] = JSONObject()
            .put("entry_point", JSONObject().put("is_attended", true).put("reward_callback", "cb"))
            .put("details", JSONObject().put("attendance_result_message", "You checked in: +5"))
        val service = DailyRewardService.getInstance("unit-d")
        // The test only waits for dailyReward to be filled; the empty error callback keeps a
        // failed load from raising through the subscription, leaving await to time out instead.
        service.loadDailyReward().subscribe({}, {})
        FeedToolbarTest.await { service.dailyReward.value != null }

        val intent = DailyRewardBottomSheetActivity.getIntent(app, "unit-d", "Checked in!", "banner-1")
        val sheet = Robolectric.buildActivity(DailyRewardBottomSheetActivity::class.java, intent).setup().get()
        assertEquals("You checked in: +5", sheet.findViewById<TextView>(R.id.dailyRewardMessage).text.toString())
        assertEquals("Checked in!", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, awaitBanner(sheet).visibility)
        // Ticking the checkbox before closing is what makes the do-not-show-today extra true in
        // the result.
        sheet.findViewById<CheckBox>(R.id.dailyRewardDoNotShowToday).performClick()
        sheet.findViewById<View>(R.id.dailyRewardClose).performClick()
        assertTrue(sheet.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).resultCode)
        val data = shadowOf(sheet).resultIntent
        assertEquals(true, data.getBooleanExtra(DailyRewardBottomSheetActivity.RESULT_DATA_KEY_DO_NOT_SHOW_TODAY, false))
        assertEquals(true, data.getBooleanExtra(DailyRewardBottomSheetActivity.RESULT_DATA_KEY_DETAIL_PAGE_CLOSED_SUCCESSFULLY, false))

        // A second sheet from the same intent checks the other exit: a tap outside finishes it
        // with RESULT_CANCELED instead of RESULT_OK.
        val other = Robolectric.buildActivity(DailyRewardBottomSheetActivity::class.java, intent).setup().get()
        other.findViewById<View>(R.id.dailyRewardOutside).performClick()
        assertTrue(other.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).resultCode)
    }

    /** The interstitial shows its placement's banner (none for an unknown one) and closes with its button. */
    @Test
    fun interstitial() {
        val screen = Robolectric.buildActivity(DailyRewardInterstitialActivity::class.java,
            DailyRewardInterstitialActivity.getIntent(app, "banner-1")).setup().get()
        assertEquals(1, awaitBanner(screen).childCount)
        screen.findViewById<View>(R.id.dailyRewardClose).performClick()
        assertTrue(screen.isFinishing)

        // banner-2 was never registered on the banner server, so this slot ends hidden and empty.
        val none = Robolectric.buildActivity(DailyRewardInterstitialActivity::class.java,
            DailyRewardInterstitialActivity.getIntent(app, "banner-2")).setup().get()
        assertEquals(View.GONE, awaitBanner(none).visibility)
    }
}
