package com.zenvitec.buzzad.benefit.pop.policy

import com.zenvitec.buzzad.benefit.BuzzAdBenefit
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.pop.receiver.BuzzAdPopSessionReadyReceiver
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.util.PopRemoteConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarTest
import com.zenvitec.server.AdServiceServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** When the pop may preload, show and show its preview: the unit's remote config against the last shown times. */
@RunWith(RobolectricTestRunner::class)
class PopIntervalPolicyTest {
    private lateinit var server: AdServiceServer
    private val context = RuntimeEnvironment.getApplication()
    private val minute = 60_000L

    @Before
    fun setUp() {
        server = AdServiceServer().pointAll()
        FeedToolbarTest.startSdk(context)
        // A fresh process: the pop's remote config is not initialized yet (another test may have).
        PopRemoteConfig::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun intervalsFromTheUnitsRemoteConfig() {
        server.configs["YOUR_ZENVITEC_APP_ID"] = mapOf(
            "buzzad_pop_frequency_min_interval_min" to "30",
            "buzzad_pop_frequency_max_interval_min" to "120",
            "buzzad_pop_frequency_min_ads_count" to "3",
            "buzzad_pop_preview_interval_min" to "10",
        )
        val remoteConfig = PopRemoteConfig.getInstance()
        // Before init every rule has its built-in default.
        assertEquals(0L, remoteConfig.popFrequencyMinInterval)
        remoteConfig.init("411")
        FeedToolbarTest.await { remoteConfig.popFrequencyMinAdsCount == 3L }

        val dataStore = PreferenceStore(context, "pop-policy-test")
        val config = PopConfig.Builder(FeedConfig.Builder("411").build()).previewIntervalInMillis(60 * minute).build()
        val policy = PopIntervalPolicy(dataStore, remoteConfig, config)
        val now = 1000 * minute
        assertTrue(policy.canShow(now, 0, 0))

        dataStore.set("last-timestamp", now - 10 * minute)
        assertFalse(policy.canPreload(now))
        assertFalse(policy.canShow(now, 5, 0))
        dataStore.set("last-timestamp", now - 40 * minute)
        assertTrue(policy.canPreload(now))
        assertFalse(policy.canShow(now, 2, 9))
        assertTrue(policy.canShow(now, 3, 0))
        // Past the max interval the ad count no longer matters; a time in the future never blocks.
        dataStore.set("last-timestamp", now - 121 * minute)
        assertTrue(policy.canShow(now, 0, 0))
        dataStore.set("last-timestamp", now + minute)
        assertTrue(policy.canShow(now, 0, 0))

        // The remote preview interval (10 min) wins over the config's 60 min.
        dataStore.set("pop-handler-last-preview-turn-on-timestamp", now - 5 * minute)
        assertFalse(policy.canShowPreview(now))
        dataStore.set("pop-handler-last-preview-turn-on-timestamp", now - 11 * minute)
        assertTrue(policy.canShowPreview(now))
    }

    /** BuzzAdPop registers it at init: once the user's session is ready the pop's remote config is fetched for the pop unit. */
    @Test
    fun theSessionReadyReceiverStartsTheRemoteConfig() {
        server.configs["YOUR_ZENVITEC_APP_ID"] = mapOf("buzzad_pop_motion_enabled" to "true")
        BuzzAdPopSessionReadyReceiver(context, "412", BuzzAdBenefit.getUserProfile()).register()
        assertFalse(PopRemoteConfig.getInstance().motionEnabled)

        BuzzAdBenefit.setUserProfile(UserProfile.Builder(BuzzAdBenefit.getUserProfile()).userId("user-1").adId("ad-1").build())
        FeedToolbarTest.await { PopRemoteConfig.getInstance().motionEnabled }
    }
}
