/*
 * Checks the daily-reward button inside the full-screen feed. setUp starts a fresh SDK, grants
 * privacy consent and turns the daily-reward flag on in the remote config for the app id. openFeed
 * gives the unit one native ad, shows the feed from a plain launcher activity and builds the feed
 * screen from the intent the launcher started. awaitDetailPage collects the activities the feed
 * started for a result until one is the bottom-sheet detail page.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.dailyreward

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.zenvitec.buzzad.benefit.BuzzAdBenefit
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeed
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFullscreenActivity
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarTest
import com.zenvitec.buzzad.benefit.presentation.nativead.BuzzAdNativeTest
import com.zenvitec.server.AdServiceServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedDailyRewardTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: AdServiceServer

    @Before
    fun setUp() {
        server = AdServiceServer().pointAll()
        FeedToolbarTest.startSdk(app)
        BuzzAdBenefit.getPrivacyPolicyManager()!!.grantConsent()
        server.configs["YOUR_ZENVITEC_APP_ID"] = mapOf("buzzad_feed_daily_reward_enabled" to "true")
    }

    @After
    fun tearDown() = server.stop()

    private fun openFeed(unitId: String): Activity {
        server.ads[unitId] = listOf(BuzzAdNativeTest.ad(server, 1, "NATIVE", 10))
        val launcher = Robolectric.buildActivity(Activity::class.java).setup().get()
        BuzzAdFeed.Builder().feedConfig(FeedConfig.Builder(unitId).build()).build().show(launcher)
        // show only records a started activity on the launcher; the feed screen is built here from
        // that intent, taken from the launcher's shadow.
        return Robolectric.buildActivity(FeedFullscreenActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()
    }

    /** The next detail page the feed started (for its result). */
    private fun awaitDetailPage(screen: Activity): Intent {
        // Each poll takes at most one intent off the shadow's queue and keeps it, since other
        // activities may be started first; the first detail page found is returned.
        val started = mutableListOf<Intent>()
        val isDetailPage = { intent: Intent -> intent.component?.className == DailyRewardBottomSheetActivity::class.java.name }
        FeedToolbarTest.await {
            shadowOf(screen).nextStartedActivityForResult?.let { started.add(it.intent) }
            started.any(isDetailPage)
        }
        return started.first(isDetailPage)
    }

    /** With the unit's daily reward on, the feed shows its button and opens the detail page while today's check-in is due; a tap checks the user in and opens the page with the result. */
    @Test
    fun checkInFromTheFeed() {
        // is_attended false means today's check-in is still due, so the feed shows the attend
        // label and opens the detail page by itself.
        server.dailyRewards["86"] = JSONObject()
            .put("entry_point", JSONObject().put("is_attended", false).put("reward_callback", "cb-86"))
            .put("details", JSONObject())
        val screen = openFeed("86")
        val button = screen.findViewById<TextView>(R.id.dailyRewardCtaText)
        FeedToolbarTest.await { button.isShown && button.text == screen.getString(R.string.bz_daily_reward_cta_attend) }
        // This consumes the page opened automatically for the due check-in, so the next
        // awaitDetailPage call finds the page opened by the tap.
        awaitDetailPage(screen)

        (button.parent as View).performClick()
        // After the tap on the button's parent view the label must switch to the attended text,
        // and the detail page then opened carries the toast message for unit 86 as an extra.
        FeedToolbarTest.await { button.text == screen.getString(R.string.bz_daily_reward_cta_attended) }
        assertEquals("Checked in (86)", awaitDetailPage(screen).getStringExtra("com.zenvitec.buzzad.benefit.presentation.feed.dailyreward.EXTRA_TOAST_MESSAGE"))
    }

    /** A unit whose daily reward can't be loaded keeps the button, and a tap tells the failure. */
    @Test
    fun failedLoadShowsTheError() {
        // Unit 87 has no daily-reward entry on the server, so its load fails; the button still
        // shows with the plain title.
        val screen = openFeed("87")
        val button = screen.findViewById<TextView>(R.id.dailyRewardCtaText)
        FeedToolbarTest.await { button.isShown }
        assertEquals(screen.getString(R.string.bz_daily_reward_title), button.text.toString())
        (button.parent as View).performClick()
        assertEquals(screen.getString(R.string.bz_daily_reward_error_unknown), ShadowToast.getTextOfLatestToast())
    }
}
