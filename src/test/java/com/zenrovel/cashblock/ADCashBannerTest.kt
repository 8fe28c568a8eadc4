/*
 * Tests the banner loader against a CashblockServer that is set up with one app and one banner,
 * with BehaviorExecutor pointed at its base URL. A shared listener records load, failure and click
 * as strings and keeps the loaded view. load requests a 320x50 banner for a placement and pumps
 * the main looper until one new event arrives. ADCashSDK.initialize sets the app id and secret
 * each request is made with, so it runs before each load.
 */
package com.zenrovel.cashblock

import android.app.Application
import android.os.Looper
import android.view.View
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorExecutor
import com.zenrovel.cashblock.standin.CashblockServer
import com.zenrovel.cashblock.unit.adcash.ADCashSDK
import com.zenrovel.cashblock.unit.adcash.AdError
import com.zenrovel.cashblock.unit.adcash.BannerAdSize
import com.zenrovel.cashblock.unit.adcash.loader.BannerAdLoader
import org.junit.After
import org.junit.Assert.assertEquals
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
class ADCashBannerTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var server: CashblockServer
    private val events = mutableListOf<String>()
    private var adView: View? = null

    /**
     * Each callback appends one string to events, and onLoaded also keeps the view so a test can
     * click it.
     */
    private val listener = object : BannerAdLoader.BannerListener {
        override fun onLoaded(adView: View, size: BannerAdSize) {
            this@ADCashBannerTest.adView = adView
            events += "loaded $size"
        }
        override fun onFailed(error: AdError) { events += "failed ${error.errorCode}" }
        override fun onClicked() { events += "clicked" }
    }

    @Before
    fun setUp() {
        server = CashblockServer()
        server.addApp("app1", "secret1")
        // A blank 320 by 50 RGB image, encoded as PNG bytes, is served as the banner's image.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(320, 50, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        server.addBanner("banner-1", png, "https://example.com/landing")
        // baseUrl is static, so it is set again for every new server before any SDK request is
        // made.
        BehaviorExecutor.baseUrl = server.baseUrl()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Returns once one new event arrives or 10 s pass. It does not fail on a timeout; the
     * assertions that follow do. Idling and sleeping in turn lets background work finish and lets
     * results posted to the main looper run.
     */
    private fun load(placementId: String) {
        BannerAdLoader(app, placementId, BannerAdSize.W320XH50, listener).requestAd()
        val end = System.currentTimeMillis() + 10_000
        val before = events.size
        while (events.size == before && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun anInitializedAppGetsThePlacementsBannerAndATapOpensItsLandingPage() {
        ADCashSDK.initialize(app, "app1", "secret1", "https://play.google.com/store/apps/details?id=${app.packageName}")
        load("banner-1")
        assertEquals(listOf("loaded W320XH50"), events)
        // adView is set only by onLoaded, so the !! fails if the banner did not load.
        adView!!.performClick()
        assertEquals("clicked", events.last())
        // The click must start an activity whose data is the landing URL registered for banner-1.
        assertEquals("https://example.com/landing", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun anUnknownPlacementOrWrongSecretFailsWithTheServersError() {
        ADCashSDK.initialize(app, "app1", "secret1", "")
        // banner-2 was never added, so it fails with NO_AD. Initializing again with the wrong
        // secret makes banner-1 fail with UNAUTHORIZED. Each load waits for exactly one event,
        // which keeps the list in this order.
        load("banner-2")
        ADCashSDK.initialize(app, "app1", "wrong", "")
        load("banner-1")
        assertEquals(listOf("failed NO_AD", "failed UNAUTHORIZED"), events)
    }
}
