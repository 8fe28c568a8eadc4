/*
 * Robolectric tests run the pop's custom preview message logic against a local AdServiceServer.
 * setUp starts the server and the SDK, clears the PopRemoteConfig singleton, and serves a remote
 * config that turns the feature on. Each test registers a unit's message on the server, starts the
 * remote config for that unit, and waits for the fetch. The use case keeps its state in a
 * repository that Injection builds over a PreferenceStore, so writing state straight through
 * CustomPreviewMessageStateLocalDataSource on the same store changes what the use case decides
 * next. The display rules are checked with explicit timestamps passed to
 * canShowCustomPreviewMessage, so no test waits on the real clock.
 */
package com.zenvitec.buzzad.benefit.pop.preview

import android.content.Intent
import com.zenvitec.buzzad.benefit.BuzzAdBenefit
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.popicon.PopHoverViewControllerTest
import com.zenvitec.buzzad.benefit.pop.receiver.PopNotificationReceiver
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import org.robolectric.shadows.ShadowSettings
import com.zenvitec.buzzad.benefit.pop.preview.data.source.local.CustomPreviewMessageStateLocalDataSource
import com.zenvitec.buzzad.benefit.pop.preview.domain.CustomPreviewMessageUseCase
import com.zenvitec.buzzad.benefit.pop.preview.domain.Injection
import com.zenvitec.buzzad.benefit.pop.util.PopRemoteConfig
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarTest
import com.zenvitec.server.AdServiceServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/** The pop's custom preview message: fetched for the pop unit, shown within its period, interval and caps. */
@RunWith(RobolectricTestRunner::class)
class CustomPreviewMessageTest {
    /**
     * A fresh server is made for every test in setUp and stopped in tearDown.
     */
    private lateinit var server: AdServiceServer
    private val context = RuntimeEnvironment.getApplication()
    /**
     * All times here are in milliseconds, so 10 * minute is 600,000, the same unit as the server's
     * interval_millis.
     */
    private val minute = 60_000L

    @Before
    fun setUp() {
        server = AdServiceServer().pointAll()
        FeedToolbarTest.startSdk(context)
        // Nulls the private static instance field by reflection, so a PopRemoteConfig initialised
        // by an earlier test does not carry over into this one.
        PopRemoteConfig::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // The flag goes in as the string "true"; startRemoteConfig later waits until the config
        // reads it back as enabled.
        server.configs["YOUR_ZENVITEC_APP_ID"] = mapOf("buzzad_pop_custom_preview_message_enabled" to "true")
    }

    /** The remote config that enables the message, as the pop starts it for its unit (the SDK keeps one per unit). */
    private fun startRemoteConfig(unitId: String) {
        // Init is per unit id, and the enabled flag is only read after the remote config answers,
        // which is why the next line polls for it.
        PopRemoteConfig.getInstance().init(unitId)
        await { PopRemoteConfig.getInstance().customPreviewMessageEnabled }
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Polls every 10 ms for up to 10 seconds and idles the main looper each round, so callbacks
     * posted to the main thread get to run. The condition is checked once more after the loop, so
     * it fails with "timed out" only if it is still false at the end.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue("timed out", condition())
    }

    @Test
    fun fetchedAndShownUnderItsCaps() {
        // Unit 401's message has a 10-minute interval between showings and a cap of 2 showings a
        // day.
        server.customPreviewMessages["401"] = JSONObject().put("id", 7).put("message", "Walk and earn").put("icon_url", "file:///icon.png")
            .put("landing_url", "https://landing.example/7").put("interval_millis", 10 * minute).put("daily_impression_cap", 2)
        startRemoteConfig("401")
        val dataStore = PreferenceStore(context, "preview-test")
        // As PopHoverViewController builds it.
        val useCase = CustomPreviewMessageUseCase("401", Injection.getCustomPreviewMessageRepository(dataStore, PopRemoteConfig.getInstance()))
        // The day's counts are reset before the first fetch, in the same order the pop uses.
        useCase.resetFrequencyCappingCountIfNeeded()
        useCase.updateConfig()
        await { useCase.getMessage() == "Walk and earn" }
        assertEquals("https://landing.example/7", useCase.getLandingUrl())

        val now = System.currentTimeMillis()
        // Nothing has been shown yet, so the first check passes.
        assertTrue(useCase.canShowCustomPreviewMessage(now))
        useCase.setLastShownTime(now)
        useCase.increaseImpressionCount()
        // Five minutes is still inside the 10-minute interval since the last showing, so the
        // message is blocked.
        assertFalse(useCase.canShowCustomPreviewMessage(now + 5 * minute))
        // Eleven minutes is past the interval, and the one impression is under the cap of 2, so
        // the message may show again.
        assertTrue(useCase.canShowCustomPreviewMessage(now + 11 * minute))
        useCase.increaseImpressionCount()
        // The second impression reaches the cap of 2, so the message is blocked even though the
        // interval has passed.
        assertFalse(useCase.canShowCustomPreviewMessage(now + 11 * minute))

        // A new day starts the daily counts over.
        val state = CustomPreviewMessageStateLocalDataSource(dataStore)
        // Backdating the last cap update by 24 hours makes the next reset treat it as a new day.
        // The last shown time stays at now, so the check at now + 11 minutes clears the interval
        // again.
        state.saveLastFrequencyCappingUpdatedTime(now - 24 * 60 * minute)
        useCase.resetFrequencyCappingCountIfNeeded()
        assertTrue(useCase.canShowCustomPreviewMessage(now + 11 * minute))

        // Fetched again only after an hour; a unit whose message is gone drops it.
        val calls = server.calls.size
        useCase.updateConfig()
        assertEquals(calls, server.calls.size)
        server.customPreviewMessages.clear()
        // Backdating the last update by 61 minutes puts it past the hour, so the next updateConfig
        // fetches again and finds no message for 401.
        state.saveLastUpdatedTime(now - 61 * minute)
        useCase.updateConfig()
        await { useCase.getMessage() == "" }
        // With the message emptied, it cannot be shown at any time.
        assertFalse(useCase.canShowCustomPreviewMessage(now))
    }

    /** The pop's notification shows the pop through its graph, which fetches the unit's message into the store the pop's icon reads. */
    @Test
    fun popShowFetchesItsUnitsMessage() {
        // This message sets no interval, cap or period.
        server.customPreviewMessages["403"] = JSONObject().put("id", 9).put("message", "Walk and earn")
        PopHoverViewControllerTest.startSdk(context, PopConfig.Builder(FeedConfig.Builder("403").build()).build())
        startRemoteConfig("403")
        // Makes the overlay permission check report that the pop may be drawn over other apps.
        ShadowSettings.setCanDrawOverlays(true)
        PopNotificationReceiver().onReceive(context, Intent(PopNotificationReceiver.ACTION_SHOW_POP_AND_OPEN_FEED).putExtra(PopNotificationReceiver.EXTRA_UNIT_ID, "403"))
        // This second repository is built over the PreferenceStore named by the app id, so it
        // reads whatever the pop's own repository saved there.
        val saved = Injection.getCustomPreviewMessageRepository(PreferenceStore(context, BuzzAdBenefit.getInstance().core.appId), PopRemoteConfig.getInstance())
        await { saved.message == "Walk and earn" }
    }

    @Test
    fun outsideItsPeriodItIsNotShown() {
        val now = System.currentTimeMillis()
        // The remote config can start before the message is registered, because the message is
        // only fetched when updateConfig runs.
        startRemoteConfig("402")
        // start_at lies one hour after now.
        server.customPreviewMessages["402"] = JSONObject().put("id", 8).put("message", "Soon").put("start_at", now + 60 * minute)
        val dataStore = PreferenceStore(context, "preview-test-2")
        val repository = Injection.getCustomPreviewMessageRepository(dataStore, PopRemoteConfig.getInstance())
        val useCase = CustomPreviewMessageUseCase("402", repository)
        useCase.updateConfig()
        await { useCase.getMessage() == "Soon" }
        // At now the period has not begun.
        assertFalse(useCase.canShowCustomPreviewMessage(now))
        // At now + 61 minutes the check is one minute past start_at, so the message may show.
        assertTrue(useCase.canShowCustomPreviewMessage(now + 61 * minute))
    }
}
