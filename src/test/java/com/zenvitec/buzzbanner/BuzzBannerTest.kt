/*
 * Loads a banner through BuzzBannerAdLoader from the cashblock server, set up with one app's
 * credentials and one placement whose image is a 320 by 100 PNG. The listener's callbacks are
 * recorded as strings in events. request() drives one load to its first callback. The tests check
 * the loaded size, a click, an answer dropped after onDestroy and a server error message.
 */
package com.zenvitec.buzzbanner

import android.app.Application
import android.os.Looper
import android.view.View
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorExecutor
import com.zenrovel.cashblock.standin.CashblockServer
import com.zenvitec.buzzad.benefit.core.ad.AdError
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class BuzzBannerTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var server: CashblockServer
    /**
     * JUnit makes a new instance per test, so each test starts with an empty list.
     */
    private val events = mutableListOf<String>()
    private var adView: View? = null

    private val listener = object : BuzzBannerAdLoader.BuzzBannerAdLoaderListener {
        override fun onLoaded(adView: View, size: BuzzBanner.BannerSize) { events += "loaded $size"; this@BuzzBannerTest.adView = adView }
        override fun onFailed(error: AdError) { events += "failed ${error.errorMessage}" }
        override fun onClicked() { events += "clicked" }
    }

    @Before
    fun setUp() {
        server = CashblockServer()
        server.addApp("app1", "secret1")
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(320, 100, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        server.addBanner("banner-1", png, "https://example.com/landing")
        // BehaviorExecutor.baseUrl is static, so every loader in the test talks to this server.
        BehaviorExecutor.baseUrl = server.baseUrl()
    }

    @After
    fun tearDown() = server.stop()

    private fun request(loader: BuzzBannerAdLoader) {
        val before = events.size
        loader.requestAd()
        // Pumps the main looper until one more event arrives or 10 s pass; on timeout it returns
        // quietly and the asserts fail instead.
        val end = System.currentTimeMillis() + 10_000
        while (events.size == before && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun initThenRequestAdLoadsThePlacementsBannerInItsSize() {
        val banner = BuzzBanner()
        banner.init(app, "app1", "secret1")
        assertTrue(banner.isInit)
        val loader = BuzzBannerAdLoader(app, "banner-1", BuzzBanner.BannerSize.W320XH100, listener)
        loader.onResume()
        request(loader)
        loader.onPause()
        // The click is still reported after onPause.
        adView!!.performClick()
        assertEquals(listOf("loaded W320XH100", "clicked"), events)
        // onDestroy drops an answer still on its way.
        loader.requestAd()
        // Destroying right after the request leaves the answer nowhere to go; 1.5 s of pumping
        // shows that no third event comes.
        loader.onDestroy()
        val end = System.currentTimeMillis() + 1_500
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(2, events.size)
    }

    @Test
    fun anUnknownPlacementFailsWithTheServersMessage() {
        BuzzBanner().init(app, "app1", "secret1")
        // The failure text is the server's own message for a placement it does not have.
        request(BuzzBannerAdLoader(app, "banner-2", BuzzBanner.BannerSize.DYNAMIC, listener))
        assertEquals(listOf("failed no ad for the placement"), events)
    }
}
