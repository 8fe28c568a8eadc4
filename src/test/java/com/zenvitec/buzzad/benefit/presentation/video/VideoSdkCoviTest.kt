/*
 * Runs a VIDEO_SDK_COVI creative through the whole path. CreativeSupplementServiceImpl fills it
 * from the VAST server's ad for its pcode, RequestClickAndFetchVideoSdkRewardInfoUseCase clicks
 * and gets the reward info, and VideoSdkCoviMediaViewComponent plays it and posts the reward
 * through RequestRewardPostbackUseCase. The test server, the VAST server and the in-memory cache
 * are shared by every helper. usecase() hands the cache to each use case, so a test can read what
 * a click saved or seed an entry to skip the click. Asynchronous steps are waited for with
 * await(), which also moves the main looper on.
 */
package com.zenvitec.buzzad.benefit.presentation.video

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewRootImpl
import androidx.appcompat.app.AppCompatActivity
import com.zenvitec.buzzad.benefit.BuzzAdBenefit
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig
import com.zenvitec.buzzad.benefit.core.ad.data.service.CreativeSupplementServiceImpl
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.core.models.Creative
import com.zenvitec.buzzad.benefit.core.models.CreativeNative
import com.zenvitec.buzzad.benefit.core.models.CreativeVastVideo
import com.zenvitec.buzzad.benefit.core.models.CreativeVideoSdkCovi
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.core.video.BuzzCoviAgent
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoClickError
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoSdkCoviRewardInfo
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.media.MediaViewComponent
import com.zenvitec.buzzad.benefit.presentation.nativead.BuzzAdNative
import com.zenvitec.buzzad.benefit.presentation.nativead.BuzzAdNativeTest
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdRequest
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdViewBinder
import com.zenvitec.buzzad.benefit.presentation.reward.RewardEventListener
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import com.zenvitec.buzzad.benefit.presentation.video.domain.model.CachedVideoRewardInfoNotExistException
import com.zenvitec.buzzad.benefit.presentation.video.domain.repository.VideoRewardInfoLocalRepository
import com.zenvitec.buzzad.benefit.presentation.video.domain.usecase.RequestClickAndFetchVideoSdkRewardInfoUseCase
import com.zenvitec.buzzad.benefit.presentation.video.domain.usecase.RequestRewardPostbackUseCase
import com.zenvitec.server.AdServiceServer
import io.reactivex.Completable
import io.reactivex.Single
import kr.co.dorlaro.coviad.server.VastServer
import kr.co.dorlaro.coviad.vast.VastDocument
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
import java.time.Duration
import java.util.concurrent.TimeUnit

/** A Covi video SDK ad: its creative loaded by the creative supplement service, played by its media view component, which claims the reward. */
@RunWith(RobolectricTestRunner::class)
class VideoSdkCoviTest {
    private lateinit var server: AdServiceServer
    private lateinit var vast: VastServer
    /**
     * A new instance per test, since JUnit builds the class anew for each test.
     */
    private val cache = MemoryRewardInfoRepository()

    @Before
    fun setUp() {
        server = AdServiceServer().pointAll()
        vast = VastServer()
        // VastDocument.serverUrl is static; tearDown clears it so no later test reaches this
        // stopped server.
        VastDocument.serverUrl = vast.vastUrl
        val context = RuntimeEnvironment.getApplication()
        BuzzAdBenefit::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        BuzzAdBenefitBase.instance = null
        BuzzAdBenefit.init(context, BuzzAdBenefitConfig.Builder(context).build())
        // The profile's gender and ad id reach the VAST request: MALE is sent as M, and the ad id
        // is sent as given.
        BuzzAdBenefit.setUserProfile(UserProfile.Builder(BuzzAdBenefit.getUserProfile()).userId("user-1").adId("ad-1")
            .gender(UserProfile.Gender.MALE).birthYear(1990).build())
    }

    @After
    fun tearDown() {
        server.stop()
        vast.stop()
        VastDocument.serverUrl = null
    }

    @Test
    fun aCoviAdIsLoadedPlayedAndRewarded() {
        vast.addAd("p1", "news", 1, "https://landing.example/", "")
        // Campaign 5 gets a video entry on the server; campaign 7 has none, and its click answers
        // 404 in the third test.
        server.videoAds["5"] = JSONObject()
        val creative = coviCreative("p1", 5)
        // The service fills the creative in place and hands back the same instance.
        assertTrue(supplement(creative) === creative)
        assertEquals("ad 1", creative.title)
        assertEquals(32, creative.videoAdKey!!.length)
        assertEquals("M", vast.queries()[0]["gender"])
        assertEquals("ad-1", vast.queries()[0]["adid"])

        val events = mutableListOf<String>()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val component = component(activity, creative, events)
        // Reward events go into the same list as video events, so one list shows how they
        // interleave.
        component.updateRewardEventListener(object : RewardEventListener {
            override fun onClicked() { events += "clicked" }
            override fun onRequested() { events += "requested" }
            override fun onSuccess() { events += "rewarded" }
            override fun onFailure(rewardResult: RewardResult) { events += "reward $rewardResult" }
        })
        // The Ad's id 5 is the key the reward info is cached under, checked at the end.
        component.updateNativeCampaign(NativeAd("covi-unit", Ad(5L, creative, null, null, null, null, listOf(), listOf(), 0, 10)))
        // The window is then reported visible to its views, as a shown activity's would be, before
        // the wait for the reward.
        activity.setContentView(component)
        (activity.window.decorView.parent as ViewRootImpl).dispatchAppVisibility(true)
        await { "rewarded" in events }
        assertEquals(listOf("5-1"), server.rewardedVideoSessions.toList())
        // Pause and resume are dropped before the order is compared; no clicked event is expected
        // from the listener.
        assertEquals(listOf("started", "requested", "ended", "rewarded"), events.filter { it != "pause" && it != "resume" })
        // The click saved the postback URL and session under campaign 5, the same session the
        // server received.
        assertEquals(VideoSdkCoviRewardInfo(server.baseUrl() + "/v1/video/postback", "5-1"), cache.kept[5])
    }

    /** A unit's Covi ad reaches the app through BuzzAdNative, plays in the bound ad's media view and is rewarded. */
    @Test
    fun aUnitsCoviAdPlaysInItsNativeAdView() {
        vast.addAd("p1", "news", 1, "https://landing.example/", "")
        server.videoAds["8"] = JSONObject()
        // The unit's ad is campaign 8 with the VIDEO_SDK_COVI type. Its creative gets the pcode,
        // category and click URL that coviCreative sets on a built creative.
        server.ads["45"] = listOf(BuzzAdNativeTest.ad(server, 8, "VIDEO_SDK_COVI", 10).apply {
            getJSONObject("creative").put("pcode", "p1").put("category", "news").put("click_url", "${server.baseUrl()}/v1/video/click?campaign_id=8")
        })
        val loaded = mutableListOf<Any>()
        BuzzAdNative("45").loadAd(NativeAdRequest.Builder().build(), object : BuzzAdNative.AdLoadListener {
            override fun onAdLoaded(nativeAd: NativeAd) { loaded += nativeAd }
            override fun onLoadFailed(error: AdError) { loaded += error }
        })
        // A load error also ends the wait, and the cast on the next line then fails.
        await { loaded.isNotEmpty() }
        val nativeAd = loaded[0] as NativeAd
        assertEquals("ad 1", nativeAd.ad.title)

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val adView = NativeAdView(activity)
        val mediaView = MediaView(activity)
        adView.addView(mediaView)
        // Binding is the only step that hands the ad to the views; the reward below follows from
        // it and the visible window.
        NativeAdViewBinder.Builder(adView, mediaView).build().bind(nativeAd)
        activity.setContentView(adView)
        (activity.window.decorView.parent as ViewRootImpl).dispatchAppVisibility(true)
        // The wait ends once the ad reports it took part.
        await { nativeAd.isParticipated }
        assertEquals(listOf("8-1"), server.rewardedVideoSessions.toList())
    }

    @Test
    fun onlyCoviCreativesAreLoadedAndTheClickAnswersTheRewardInfoOnce() {
        // A VAST creative is refused with an error whose message mentions deprecated; the result's
        // own text is the assertion's failure message.
        supplement(CreativeVastVideo().apply { type = Creative.Type.VAST }).let { assertTrue(it.toString(), (it as Throwable).message!!.contains("deprecated")) }
        val native = CreativeNative("file:///nowhere.png")
        // A creative of another type passes through as the same instance.
        assertTrue(supplement(native) === native)
        // No VAST ad is registered for this pcode, so the service fails.
        assertTrue(supplement(coviCreative("unknown", 6)) is Throwable) // no fill

        val context = RuntimeEnvironment.getApplication()
        val usecase = usecase(context)
        val cached = VideoSdkCoviRewardInfo(server.baseUrl() + "/v1/video/postback", "kept")
        cache.kept[6] = cached
        val calls = server.calls.size
        // With info cached under campaign 6, execute answers it at once.
        assertEquals(cached, usecase.execute(nativeAd(6), coviCreative("p1", 6)).blockingGet())
        assertEquals(calls, server.calls.size) // no click

        // Campaign 7 has neither cached info nor a server video entry, so the click fails with
        // 404.
        usecase.execute(nativeAd(7), coviCreative("p1", 7)).test().awaitDone(5, TimeUnit.SECONDS)
            .assertError { it is VideoClickError && it.errorCode == 404 }
    }

    /** With the height fixed the width follows the ratio (height / width): 300 px high at 0.5 is 600 px wide. */
    @Test
    fun aHeightFixedComponentTakesItsWidthFromTheRatio() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val component = component(activity, coviCreative("p1", 5), mutableListOf())
        component.setAspectRatio(0.5)
        component.setAspectRatioType(MediaViewComponent.AspectRatioType.HEIGHT_FIXED)
        // The width may grow to 1000 px, room for the 600 the ratio asks, while the height is
        // pinned at 300.
        component.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        assertEquals(600, component.measuredWidth)
    }

    /**
     * The Ad carries no creative, since execute gets the creative on its own; the id is what
     * cached reward info is found under.
     */
    private fun nativeAd(id: Long) = NativeAd("covi-unit", Ad(id, null, null, null, null, null, listOf(), listOf(), 0, 10))

    /**
     * The click URL carries the campaign id, which the server uses to find its video entry.
     */
    private fun coviCreative(pcode: String, campaignId: Int) = CreativeVideoSdkCovi(null, pcode, "news").apply {
        type = Creative.Type.VIDEO_SDK_COVI
        clickUrl = "${server.baseUrl()}/v1/video/click?campaign_id=$campaignId"
    }

    /**
     * Returns the service's result or its error in one value; callers tell them apart by checking
     * for Throwable.
     */
    private fun supplement(creative: Creative): Any {
        val base = BuzzAdBenefitBase.getInstance().benefitBaseComponent
        var result: Any? = null
        // Whichever callback fires stores the value; a Single fires only one of them.
        CreativeSupplementServiceImpl(BuzzCoviAgent(), base.buzzAdSessionRepository()).update(creative)
            .subscribe({ result = it }, { result = it })
        await { result != null }
        return result!!
    }

    /**
     * Every use case built here shares the test's cache.
     */
    private fun usecase(context: android.content.Context): RequestClickAndFetchVideoSdkRewardInfoUseCase {
        val base = BuzzAdBenefitBase.getInstance().benefitBaseComponent
        return RequestClickAndFetchVideoSdkRewardInfoUseCase(context, base.videoEventDispatcher(), base.buzzAdSessionRepository(), cache)
    }

    /**
     * The activity is both the component's context and the use case's context.
     */
    private fun component(activity: Activity, creative: CreativeVideoSdkCovi, events: MutableList<String>) =
        VideoSdkCoviMediaViewComponent(
            activity,
            creative,
            usecase(activity),
            RequestRewardPostbackUseCase(BuzzAdBenefitBase.getInstance().benefitBaseComponent.videoEventDispatcher()),
            object : VideoEventListener {
                override fun onVideoStarted() { events += "started" }
                override fun onVideoEnded() { events += "ended" }
                override fun onReplay() { events += "replay" }
                override fun onPause() { events += "pause" }
                override fun onResume() { events += "resume" }
                override fun onError(videoErrorStatus: VideoErrorStatus, errorMessage: String?) { events += "error $videoErrorStatus" }
                override fun onLanding() { events += "landing" }
            },
        )

    /**
     * Each of up to 600 rounds sleeps 10 ms of real time for background threads and advances the
     * main looper by 50 ms, running what falls due. That is about 6 s of real time and 30 s of
     * looper time in all. A condition still false after that fails with timed out.
     */
    private fun await(condition: () -> Boolean) {
        for (i in 0 until 600) {
            if (condition()) return
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        assertTrue("timed out", condition())
    }

    /** The reward info kept in memory, as the use case's local repository. */
    class MemoryRewardInfoRepository : VideoRewardInfoLocalRepository<VideoSdkCoviRewardInfo> {
        val kept = mutableMapOf<Int, VideoSdkCoviRewardInfo>()

        /**
         * A missing key gives CachedVideoRewardInfoNotExistException; for campaign 7 the use case
         * then goes on to click.
         */
        override fun load(key: Int): Single<VideoSdkCoviRewardInfo> =
            kept[key]?.let { Single.just(it) } ?: Single.error(CachedVideoRewardInfoNotExistException())

        /**
         * fromAction defers the write until the Completable is subscribed; unsubscribed, nothing
         * is kept.
         */
        override fun save(key: Int, videoRewardInfo: VideoSdkCoviRewardInfo): Completable =
            Completable.fromAction { kept[key] = videoRewardInfo }
    }
}
