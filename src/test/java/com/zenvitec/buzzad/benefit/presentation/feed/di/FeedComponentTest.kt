/*
 * Exercises parts of the feed reached through its dependency wiring: the settings page opened from
 * the toolbar, the roulette menu fed by an external profile, and a feed promotion bound into a
 * native ad view. setUp starts a fresh SDK, grants consent and installs a config whose default
 * feed is unit 88. The first two tests show the feed from a plain launcher activity, build the
 * feed screen from the intent it started, then act on the toolbar's right-hand menu group. The
 * promotion test binds its views by hand and taps until the feed opens.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.di

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenvitec.buzzad.benefit.BuzzAdBenefit
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeed
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFullscreenActivity
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.feed.entrypoint.FeedPromotion
import com.zenvitec.buzzad.benefit.presentation.feed.entrypoint.FeedPromotionViewBinder
import com.zenvitec.buzzad.benefit.presentation.feed.entrypoint.PlacementType
import com.zenvitec.buzzad.benefit.presentation.feed.settings.SettingsFragment
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarTest
import com.zenvitec.buzzad.benefit.presentation.media.DefaultCtaView
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.nativead.BuzzAdNativeTest
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.server.AdServiceServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.json.JSONObject
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeedComponentTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: AdServiceServer

    @Before
    fun setUp() {
        server = AdServiceServer().pointAll()
        FeedToolbarTest.startSdk(app)
        BuzzAdBenefit.getPrivacyPolicyManager()!!.grantConsent()
        // The config is replaced after init so the default feed config is unit 88, the feed the
        // promotion tap is expected to open.
        BuzzAdBenefitBase.getInstance().config = BuzzAdBenefitConfig.Builder(app).setDefaultFeedConfig(FeedConfig.Builder("88").build()).build()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** The feed's settings menu opens the settings page: inquiry opens the inquiry page, the point history is hidden while no Naver Pay account is signed in, back closes the page. */
    @Test
    fun settingsPage() {
        server.ads["88"] = listOf(BuzzAdNativeTest.ad(server, 1, "NATIVE", 10))
        val launcher = Robolectric.buildActivity(Activity::class.java).setup().get()
        BuzzAdFeed.Builder().feedConfig(FeedConfig.Builder("88").build()).build().show(launcher)
        val screen = Robolectric.buildActivity(FeedFullscreenActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()
            as FeedFullscreenActivity
        val menus = screen.findViewById<ViewGroup>(R.id.toolbarRightMenuLayout)
        // The settings menu is the last child of the right-hand menu group; idling the main looper
        // after the click lets the fragment transaction run before the fragment is looked up.
        menus.getChildAt(menus.childCount - 1).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val settings = screen.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single()
        val view = settings.requireView()
        assertEquals(View.GONE, view.findViewById<View>(R.id.layoutPointHistory).visibility)

        // The new profile is built from the current one with a user id added before the inquiry
        // tap, which must start a view intent.
        BuzzAdBenefit.setUserProfile(com.zenvitec.buzzad.benefit.core.models.UserProfile.Builder(BuzzAdBenefit.getUserProfile()).userId("user-9").build())
        view.findViewById<View>(R.id.layoutInquiry).performClick()
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).nextStartedActivity.action)
        view.findViewById<View>(R.id.backButton).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(screen.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().singleOrNull())
    }

    /** A user with an external profile and the roulette flag on: the feed hands both to the roulette, whose menu shows; a tap plays one of today's tickets. */
    @Test
    fun rouletteMenu() {
        // A fresh process: the roulette SDK has no profile yet.
        com.zenvitec.buzzroulette.BuzzRoulette::class.java.getDeclaredField("externalId").apply { isAccessible = true }.set(null, null)
        // The external profile is served for unit 88 and the roulette flag is switched on before
        // the feed opens, so the feed requests the profile, as the call-log check below confirms.
        server.externalProfiles["88"] = JSONObject().put("external_id", "ext-8").put("app_key", "key").put("extra", JSONObject())
        server.configs["YOUR_ZENVITEC_APP_ID"] = mapOf("buzzad_feed_roulette_enabled" to "true")
        BuzzAdBenefit.setUserProfile(UserProfile.Builder(BuzzAdBenefit.getUserProfile()).userId("user-8").adId("ad-8").build())
        // Whatever happens inside, the finally switches the roulette's enabled flag off again
        // through its class-level setter, so later tests do not start with it on.
        try {
            server.ads["88"] = listOf(BuzzAdNativeTest.ad(server, 1, "NATIVE", 10))
            val launcher = Robolectric.buildActivity(Activity::class.java).setup().get()
            BuzzAdFeed.Builder().feedConfig(FeedConfig.Builder("88").build()).build().show(launcher)
            val screen = Robolectric.buildActivity(FeedFullscreenActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()
            // The roulette menu is the first child of the right-hand group and stays hidden until
            // the profile and flag have reached the roulette.
            val rouletteMenu = screen.findViewById<ViewGroup>(R.id.toolbarRightMenuLayout).getChildAt(0)
            FeedToolbarTest.await { rouletteMenu.visibility == View.VISIBLE }
            assertTrue(server.calls.any { it["path"] == "/v1/external-profile" })
            rouletteMenu.performClick()
            // One tap plays one ticket, so the available count ends one below the daily allowance.
            assertEquals(com.zenvitec.buzzroulette.BuzzRoulette.TICKETS_PER_DAY - 1, com.zenvitec.buzzroulette.BuzzRoulette.getAvailableTicketCount().blockingGet())
        } finally {
            com.zenvitec.buzzroulette.BuzzRoulette.setZenvitecEnabled(false)
        }
    }

    /** A feed promotion shows its title and call to action, and a tap opens the default feed. */
    @Test
    fun feedPromotion() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val nativeAdView = NativeAdView(activity)
        val mediaView = MediaView(activity)
        val title = TextView(activity)
        val cta = DefaultCtaView(activity)
        nativeAdView.addView(android.widget.LinearLayout(activity).apply { addView(mediaView); addView(title); addView(cta) })
        activity.setContentView(nativeAdView)
        // The title view is expected to show the string resource passed right after the two
        // drawables, not the literal text argument.
        FeedPromotionViewBinder.Builder(nativeAdView, mediaView).titleTextView(title).ctaView(cta).build().bind(
            FeedPromotion("carousel-1", PlacementType.CAROUSEL, R.drawable.bz_ic_arrow_right, R.drawable.bz_ic_arrow_right,
                R.string.bz_settings_inquiry, null, "About the feed", R.string.bz_settings_title, R.plurals.bz_feed_promotion_cta_with_reward),
        )
        assertEquals(activity.getString(R.string.bz_settings_inquiry), title.text.toString())
        // The view hears taps once its subscription (made on an io thread) is in place: tap until the feed opens.
        val started = mutableListOf<Intent>()
        FeedToolbarTest.await {
            if (started.isEmpty()) title.performClick()
            // Each pass takes at most one intent off the activity's started queue; the first one
            // recorded is the one checked below.
            shadowOf(activity).nextStartedActivity?.let { started.add(it) }
            started.isNotEmpty()
        }
        assertEquals(FeedFullscreenActivity::class.java.name, started.first().component!!.className)
    }
}
