package com.zenvitec.buzzad.benefit.presentation.feed.interstitial

import android.content.Context
import android.view.View
import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarTest
import com.zenvitec.buzzad.benefit.presentation.nativead.BuzzAdNativeTest
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.server.AdServiceServer
import io.reactivex.Single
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
import java.util.concurrent.atomic.AtomicReference

/** The feed's interstitial: its ad loader over the ad service, and its presenter with a screen (no screen of the tree is its view yet). */
@RunWith(RobolectricTestRunner::class)
class FeedInterstitialTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var server: AdServiceServer

    @Before
    fun setUp() {
        server = AdServiceServer().pointAll()
        FeedToolbarTest.startSdk(context)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun ad(id: Int, type: String = "NATIVE"): JSONObject = BuzzAdNativeTest.ad(server, id, type, 10).apply {
        if (type == "SDK") getJSONObject("creative").put("adn_ad_load_data", "{\"network\":\"adfit\"}")
    }

    private fun result(single: Single<*>): Any {
        val result = AtomicReference<Any>()
        single.subscribe({ result.set(it) }, { result.set(it) })
        FeedToolbarTest.await { result.get() != null }
        return result.get()
    }

    private fun adCalls(unitId: String) = server.calls.filter { it["path"] == "/v1/ads" && it["unit_id"] == unitId }

    /** loadSdkAd asks the unit for one SDK ad and gives the first, none is EMPTY_RESPONSE; loadNativeAd gives the unit's first ad, SDK ones included. */
    @Test
    fun adLoader() {
        server.ads["61"] = listOf(ad(1), ad(2, "SDK"), ad(3, "SDK"))
        server.ads["62"] = listOf(ad(4))
        server.ads["63"] = listOf()

        assertEquals(2L, (result(FeedInterstitialAdLoader.loadSdkAd("61")) as Ad).id)
        assertEquals(listOf("SDK"), JSONObject(adCalls("61").last()["types"]!!).keys().asSequence().toList())
        assertEquals("1", adCalls("61").last()["size"])
        assertEquals(AdError.AdErrorType.EMPTY_RESPONSE, (result(FeedInterstitialAdLoader.loadSdkAd("62")) as AdError).adErrorType)

        assertEquals(1L, (result(FeedInterstitialAdLoader.loadNativeAd("61")) as NativeAd).id)
        assertTrue(JSONObject(adCalls("61").last()["types"]!!).has("SDK"))
        assertEquals(AdError.AdErrorType.EMPTY_RESPONSE, (result(FeedInterstitialAdLoader.loadNativeAd("63")) as AdError).adErrorType)
    }

    private class InterstitialView(override val interstitialContext: Context) : FeedInterstitialContract.View {
        val events = mutableListOf<String>()
        var nativeAd: NativeAd? = null
        override val interstitialView = View(interstitialContext)
        override fun showAd(sdkRenderer: SdkRenderer, ad: Ad) { events.add("sdk ad ${ad.id}") }
        override fun showAd(nativeAd: NativeAd) { this.nativeAd = nativeAd; events.add("native ad ${nativeAd.id}") }
        override fun showError() { events.add("error") }
        override fun showLoading() { events.add("loading") }
        override fun hideLoading() { events.add("loaded") }
    }

    private fun presenter(view: InterstitialView, unitId: String) = FeedInterstitialPresenter(view).apply {
        init(unitId, BuzzAdBenefitBase.getInstance().launcher)
    }

    /** Nothing loads before init; then one request gives the native ad (a second load asks nothing more), closable once it is impressed; a unit with no ad shows the error, closable at once. */
    @Test
    fun presenterShowsTheNativeAdOrTheError() {
        server.ads["71"] = listOf(ad(1), ad(2))
        server.ads["72"] = listOf()
        val view = InterstitialView(context)
        val presenter = FeedInterstitialPresenter(view)
        presenter.load()
        assertFalse(presenter.isInitialized())

        presenter.init("71", BuzzAdBenefitBase.getInstance().launcher)
        presenter.load()
        presenter.load()
        FeedToolbarTest.await { view.events.isNotEmpty() }
        presenter.load()
        assertTrue(presenter.isInitialized())
        assertEquals(listOf("native ad 1"), view.events)
        assertEquals(1, adCalls("71").size)
        assertFalse(presenter.canCloseDialog())
        view.nativeAd!!.ad.markAsImpressed()
        assertTrue(presenter.canCloseDialog())

        val emptyView = InterstitialView(context)
        val emptyPresenter = presenter(emptyView, "72")
        emptyPresenter.load()
        FeedToolbarTest.await { emptyView.events.isNotEmpty() }
        assertEquals(listOf("error"), emptyView.events)
        assertTrue(emptyPresenter.canCloseDialog())
    }

    /** A native result with an SDK creative goes to the ad network, which has no fill: the presenter falls back to a native ad; a click beacons only for an SDK creative. */
    @Test
    fun presenterFallsBackFromAnUnfilledSdkAd() {
        server.ads["73"] = listOf(ad(7, "SDK"))
        val sdkAd = result(FeedInterstitialAdLoader.loadSdkAd("73")) as Ad
        val view = InterstitialView(context)
        val presenter = presenter(view, "73")
        presenter.load()
        FeedToolbarTest.await { view.events.contains("loading") }
        server.ads["73"] = listOf(ad(8))
        FeedToolbarTest.await { view.events.contains("native ad 8") }
        assertEquals("native ad 8", view.events.last())
        assertTrue(view.events.contains("loaded"))
        assertFalse(presenter.canCloseDialog())

        presenter.onClicked(view.nativeAd!!.ad)
        presenter.onClicked(sdkAd)
        FeedToolbarTest.await { server.calls.any { it["path"] == "/events/click/7" } }
        assertFalse(server.calls.any { it["path"] == "/events/click/8" })
    }
}
