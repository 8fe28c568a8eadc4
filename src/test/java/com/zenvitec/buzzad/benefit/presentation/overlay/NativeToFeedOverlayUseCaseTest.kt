/*
 * Checks NativeToFeedOverlayUseCase's rules against a repository kept in its own preference store.
 * load() gets a real NativeAd of a given type from the test server through NativeAdLoader. The
 * test then changes the ad's state and the stored last-shown timestamp between checks.
 */
package com.zenvitec.buzzad.benefit.presentation.overlay

import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarTest
import com.zenvitec.buzzad.benefit.presentation.nativead.BuzzAdNativeTest
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.presentation.overlay.data.NativeToFeedOverlayLocalDataSource
import com.zenvitec.buzzad.benefit.presentation.overlay.data.NativeToFeedOverlayRepositoryImpl
import com.zenvitec.buzzad.benefit.presentation.overlay.domain.NativeToFeedOverlayUseCase
import com.zenvitec.buzzad.benefit.presentation.overlay.service.TimeServiceImpl
import com.zenvitec.server.AdServiceServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NativeToFeedOverlayUseCaseTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: AdServiceServer

    @Before
    fun setUp() {
        server = AdServiceServer().pointAll()
        FeedToolbarTest.startSdk(app)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun load(unitId: String, type: String): NativeAd {
        // The unit id doubles as the ad's numeric id, so it must parse as an Int.
        server.ads[unitId] = listOf(BuzzAdNativeTest.ad(server, unitId.toInt(), type, 10))
        val loaded = mutableListOf<NativeAd>()
        NativeAdLoader(unitId).loadAd(object : NativeAdLoader.OnAdLoadedListener {
            override fun onAdLoaded(nativeAd: NativeAd) { loaded.add(nativeAd) }
            // Load errors add nothing; if the wait ends with the list still empty, loaded[0]
            // throws.
            override fun onLoadError(error: AdError) {}
        })
        FeedToolbarTest.await { loaded.isNotEmpty() }
        return loaded[0]
    }

    /**
     * The overlay needs the feed unit, a minute since it was last shown, and an impressed, clicked
     * ad that is no video; showing it starts the minute again.
     */
    @Test
    fun overlayRules() {
        // A named store of its own keeps the saved timestamp apart from other stores.
        val dataStore: DataStore = PreferenceStore(app, "overlay-test")
        val repository = NativeToFeedOverlayRepositoryImpl(NativeToFeedOverlayLocalDataSource(dataStore))
        val useCase = NativeToFeedOverlayUseCase(repository, TimeServiceImpl(), "feed-unit")
        val nativeAd = load("71", "NATIVE")
        // Freshly loaded, the ad is neither impressed nor clicked, so the overlay is refused.
        assertEquals(false, useCase.canUseNativeToFeedOverlay(nativeAd))
        nativeAd.markAsImpressed()
        nativeAd.onClicked()
        assertEquals(true, useCase.canUseNativeToFeedOverlay(nativeAd))
        // Same repository and ad, but no feed unit id: refused.
        assertEquals(false, NativeToFeedOverlayUseCase(repository, TimeServiceImpl(), null).canUseNativeToFeedOverlay(nativeAd))

        useCase.updateLastShownTimestamp()
        // The timestamp just saved is the current one, so less than the gap has passed.
        assertEquals(false, useCase.canUseNativeToFeedOverlay(nativeAd))
        // A timestamp exactly 60 before now is enough, so a gap of 60 passes the check.
        repository.saveLastShownTimestamp(TimeServiceImpl().currentTimestamp - 60)
        assertEquals(true, useCase.canUseNativeToFeedOverlay(nativeAd))
        // A null ad is refused without raising.
        assertEquals(false, useCase.canUseNativeToFeedOverlay(null))
    }
}
