/*
 * Builds an ads response with the mock DSL and takes the JSON that MockConfigsBuilder produces
 * from it. Its ads are served for unit 7 on a local AdServiceServer, and that unit is then loaded
 * through the SDK's AdsLoader. setUp resets and inits the SDK for each test, so the loader starts
 * from a fresh SDK. The assertions tie the loaded native ad back to the DSL fields that set it.
 */
package com.zenvitec.lib.mock.builder

import android.os.Looper
import com.zenvitec.buzzad.benefit.BuzzAdBenefit
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBaseTest
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.ad.AdRequestConfig
import com.zenvitec.buzzad.benefit.core.ad.AdType
import com.zenvitec.buzzad.benefit.core.ad.AdsLoader
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.lib.mock.MockConfigsBuilder
import com.zenvitec.server.AdServiceServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A mock ads response built with the DSL, as its usage example builds it, is what the SDK's ad loading reads. */
@RunWith(RobolectricTestRunner::class)
class AdsResponseBuilderTest {
    private lateinit var server: AdServiceServer
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = AdServiceServer().pointAll()
        BuzzAdBenefitBaseTest.resetSdk()
        BuzzAdBenefit.init(context, BuzzAdBenefitConfig.Builder(context).build())
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** The mock config's JSON of the built response, served for a unit: the loader reads its native ad (the video ad is not asked for). */
    @Test
    fun builtResponseIsWhatTheLoaderReads() {
        val raw = adsResponseRaw {
            adsResponse {
                ads {
                    ad {
                        name = "dsl test"
                        actionReward = 0
                        landingReward = 1
                        // This ad has only a native creative, and it is the one the native-only
                        // request below gets back.
                        creativeNative {
                            title = "Mock"
                            description = "Native Ad"
                            videoId = "12"
                        }
                    }
                    // This ad has a video creative, the kind the native-only request below does
                    // not ask for.
                    ad {
                        callToAction = "Click Me"
                        creativeVideo { callToAction = "Real Click Me" }
                        creatives {
                            creativeNative {
                                // The this@ad label makes these assignments set the enclosing ad's
                                // id and name, not the creative's.
                                this@ad.id = 0
                                this@ad.name = "native1"
                            }
                            creativeNative {
                                this@ad.id = 1
                                this@ad.name = "native2"
                            }
                        }
                    }
                }
                pagingKey = "pagingKey"
            }
        }
        // The first mock config's response is a JSON string; its result object holds the built
        // ads, with the paging key under cursor.
        val body = JSONObject(MockConfigsBuilder().add(200, "v1/ads", raw).build()[0].response).getJSONObject("result")
        assertEquals("pagingKey", body.getString("cursor"))
        val ads = body.getJSONArray("ads")
        // The ads array is split into separate objects and served for unit "7", the id the loader
        // asks for.
        server.ads["7"] = List(ads.length()) { ads.getJSONObject(it) }

        val loaded = mutableListOf<Ad>()
        val errors = mutableListOf<AdError>()
        AdsLoader("7").load(object : AdsLoader.OnAdsLoadedListener {
            override fun onAdsLoaded(ads: MutableCollection<Ad>) { loaded += ads }
            override fun onError(exception: AdError) { errors += exception }
        }, AdRequestConfig.Builder().supportedTypes(listOf(AdType.NATIVE)).build())
        // Polls up to 3000 times, 10 ms each, running due main-looper tasks, until either callback
        // has delivered.
        for (i in 0 until 3000) {
            if (loaded.isNotEmpty() || errors.isNotEmpty()) break
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }

        // Comparing with an empty list puts any received error into the failure message.
        assertEquals(listOf<AdError>(), errors)
        assertEquals(1, loaded.size)
        assertEquals(0L, loaded[0].id)
        assertEquals("Mock", loaded[0].title)
        assertEquals("Native Ad", loaded[0].description)
        // Reward 1 matches the first ad's landingReward of 1, with its actionReward at 0.
        assertEquals(1, loaded[0].reward)
    }
}
