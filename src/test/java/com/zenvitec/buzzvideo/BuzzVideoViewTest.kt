/*
 * Drives BuzzVideoView and its click use case under Robolectric against a local AdServiceServer,
 * which the tests fill with ad answers and media and read back afterwards. setUp clears the SDK
 * singletons and inits the SDK again, so every test starts from a fresh SDK. showVideoView serves
 * a generated silent clip, wraps it in a VAST tag for campaign 7 and puts the view into a new
 * activity. Tests then mark the view visible, start autoplay and wait with await, while the click
 * fallback test calls the use case directly with its own pool.
 */
package com.zenvitec.buzzvideo

import android.app.Activity
import android.media.AudioManager
import android.view.View
import android.os.Looper
import com.zenvitec.buzzad.benefit.BuzzAdBenefit
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig
import com.zenvitec.buzzad.benefit.presentation.video.domain.usecase.RequestRewardPostbackUseCase
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.core.models.VastVideoAd
import com.zenvitec.buzzad.benefit.presentation.NativeCampaign
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.video.exception.VideoNetworkException
import com.zenvitec.buzzvideo.model.MinimumTime
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdPool
import com.zenvitec.buzzad.benefit.presentation.video.usecase.LandingBrowserUsecase
import com.zenvitec.buzzad.benefit.presentation.video.usecase.RequestClickAndFetchVideoItemUsecase
import com.zenvitec.buzzad.benefit.presentation.video.usecase.RequestClickBeaconUsecase
import com.zenvitec.buzzvideo.landing.VideoLandingActivity
import com.zenvitec.buzzvideo.redux.BuzzVideoAppState
import com.zenvitec.buzzvideo.redux.BuzzVideoState
import com.zenvitec.buzzvideo.redux.CampaignState
import com.zenvitec.server.AdServiceServer
import com.squareup.picasso.PicassoProvider
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import java.util.concurrent.TimeUnit

/** BuzzVideoView plays a video ad from the ad server and posts its reward. */
@RunWith(RobolectricTestRunner::class)
class BuzzVideoViewTest {
    private lateinit var server: AdServiceServer

    @Before
    fun setUp() {
        server = AdServiceServer().pointAll()
        val context = RuntimeEnvironment.getApplication()
        // The private static instance field is cleared through reflection and the base instance by
        // plain assignment, so init below starts from null singletons rather than ones left by an
        // earlier test in the same JVM.
        BuzzAdBenefit::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        BuzzAdBenefitBase.instance = null
        BuzzAdBenefit.init(context, BuzzAdBenefitConfig.Builder(context).build())
        // Android creates the manifest's providers at the process start; Robolectric only on demand.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun playsTheVideoAdAndPostsItsReward() {
        // The key is the campaign id as text and matches id 7 in showVideoView's CampaignState;
        // the answer asks for a time-type minimum with value 1.
        server.videoAds["7"] = JSONObject().put("minimum_time_type", "time").put("minimum_time_value", 1)
        val view = showVideoView().second
        // Autoplay needs the view marked visible first; the fullscreen test shows
        // autoPlayVideoIfNotLanded returning false before this call.
        view.updateVisibilityIfNotLanded(true)
        assertTrue(view.autoPlayVideoIfNotLanded())
        val check = view.findViewById<View>(R.id.rewardProgressCheck)
        assertFalse(check.visibility == View.VISIBLE)
        // rewarded: the postback reached the server and its answer marked the campaign participated
        await { view.isVideoFinished && view.store.state.buzzVideoState.campaignState.isParticipated }
        // Exactly one rewarded session reached the server, so the postback was sent once for this
        // play.
        assertEquals(listOf("7-1"), server.rewardedVideoSessions.toList())
        assertEquals(View.VISIBLE, check.visibility)
        assertEquals(1000, view.findViewById<android.widget.ProgressBar>(R.id.rewardProgress).progress)
    }

    @Test
    fun theVideoWithSoundPausesOtherPlayers() {
        server.videoAds["7"] = JSONObject().put("minimum_time_type", "time").put("minimum_time_value", 1)
        val view = showVideoView().second
        // The sound button is clicked before playback starts, so the video plays with sound.
        view.findViewById<View>(R.id.bzVideoSound).performClick()
        view.updateVisibilityIfNotLanded(true)
        assertTrue(view.autoPlayVideoIfNotLanded())

        val audioManager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AudioManager::class.java))
        // ShadowAudioManager keeps the last focus request, so polling for it waits until playback
        // has asked for audio focus.
        await { audioManager.lastAudioFocusRequest != null }
        // A transient gain asks other audio players to pause or duck for a while rather than stop
        // for good.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, audioManager.lastAudioFocusRequest.durationHint)
    }

    @Test
    fun theFullscreenButtonPlaysTheVideoInTheLandingScreenUntilBack() {
        val (activity, view) = showVideoView()
        assertFalse(view.autoPlayVideoIfNotLanded()) // not shown yet

        // The click starts VideoLandingActivity, but Robolectric only records the intent, so the
        // test builds and sets up the landing activity from that intent by hand.
        activity.findViewById<View>(R.id.bzVideoFullscreenButton).performClick()
        val intent = shadowOf(activity.application).nextStartedActivity
        assertEquals(VideoLandingActivity::class.java.name, intent.component?.className)
        val landing = Robolectric.buildActivity(VideoLandingActivity::class.java, intent).setup()
        assertTrue(view.store.state.buzzVideoState.landingState.isLandedToVideoOverlay)
        assertFalse(view.autoPlayVideoIfNotLanded())

        // Back is pressed first and the lifecycle is then run down to destroy; only after that is
        // the store expected to show the view as no longer landed and visible again.
        landing.get().onBackPressed()
        landing.pause().stop().destroy()
        assertFalse(view.store.state.buzzVideoState.landingState.isLandedToVideoOverlay)
        assertTrue(view.store.state.buzzVideoState.visible) // back in the view, which plays on
    }

    @Test
    fun aFailedClickFallsBackToTheCampaignsPooledVideo() {
        val base = BuzzAdBenefitBase.getInstance().benefitBaseComponent
        val context = RuntimeEnvironment.getApplication()
        val pool = NativeAdPool()
        // A private NativeAdPool is passed in, so the test controls which pooled ads the use case
        // can fall back to.
        val usecase = RequestClickAndFetchVideoItemUsecase(context, base.videoEventDispatcher(), base.buzzAdSessionRepository(), pool)
        val clickUrl = "${server.baseUrl()}/v1/video/click?campaign_id=8"

        // no pooled video: the click's own failure
        usecase.requestClickAndFetchVideoItem(8L, clickUrl, "{}", "").test().awaitDone(5, TimeUnit.SECONDS)
            .assertError { it is VideoNetworkException && it.errorCode == 404 }

        // The pooled ad's id 8 matches the clicked campaign, and its VAST extra carries minimum
        // type "time", value 5 and session "cached", the values the fallback item must carry.
        val pooled = NativeAd("video-unit", Ad(8L, null, null, null, null, null, listOf(), listOf(), 0, 0))
        pooled.setExtra(NativeAd.EXTRA_KEY_VIDEO_AD, VastVideoAd("time", 5, null, "${server.baseUrl()}/v1/video/postback", "cached", false))
        pool.add(pooled)
        // The click itself fails exactly as above, but now that a pooled ad exists for campaign 8,
        // the use case returns an item built from that ad instead of the error.
        val item = usecase.requestClickAndFetchVideoItem(8L, clickUrl, "{}", "").blockingGet()
        assertEquals("cached", item.sessionId)
        // Traced: the string "time" becomes MinimumTime.Type.Time and the value 5 passes through
        // unchanged.
        assertEquals(MinimumTime(MinimumTime.Type.Time, 5), item.minimumTime)
    }

    /**
     * Serves a 3-second silent WAV and describes it in an inline VAST 3.0 tag, with media type
     * audio/wav and a click-through to the server's click endpoint for campaign 7. The view gets
     * the SDK component's dispatcher and session repository, an empty NativeAdPool, a landing
     * provider for unit "video-unit" and a click checker that allows every campaign. It is set as
     * the activity's content so that it is attached before the tests use it.
     */
    private fun showVideoView(): Pair<Activity, BuzzVideoView> {
        server.videoFiles["ad.wav"] = wav(seconds = 3)
        val vastTag = "<VAST version=\"3.0\"><Ad><InLine><Creatives><Creative><Linear>" +
            "<MediaFiles><MediaFile type=\"audio/wav\">${server.baseUrl()}/videos/ad.wav</MediaFile></MediaFiles>" +
            "<VideoClicks><ClickThrough>${server.baseUrl()}/v1/video/click?campaign_id=7</ClickThrough></VideoClicks>" +
            "</Linear></Creative></Creatives></InLine></Ad></VAST>"
        val base = BuzzAdBenefitBase.getInstance().benefitBaseComponent
        val dispatcher = base.videoEventDispatcher()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = BuzzVideoView(
            activity,
            BuzzVideoAppState(BuzzVideoState(campaignState = CampaignState(id = 7L, vastTag = vastTag))),
            RequestRewardPostbackUseCase(dispatcher),
            RequestClickAndFetchVideoItemUsecase(activity, dispatcher, base.buzzAdSessionRepository(), NativeAdPool()),
            RequestClickBeaconUsecase(dispatcher),
            LandingBrowserUsecase(activity, object : LandingBrowserUsecase.NativeCampaignProvider {
                override fun provideNativeCampaign() = object : NativeCampaign {
                    override val unitId = "video-unit"
                }
            }),
            null,
            object : VideoClickChecker {
                override fun isClickable(campaignId: Long) = true
            },
        )
        activity.setContentView(view)
        return activity to view
    }

    /**
     * Polls up to 3000 times. Each round first sleeps 10 ms of real time, so work on other threads
     * such as network calls can go on, then moves the paused main looper 50 ms and runs whatever
     * came due. That caps a wait at about 30 s of real time and 150 s of looper time, and the last
     * assert fails with "timed out".
     */
    private fun await(condition: () -> Boolean) {
        for (i in 0 until 3000) {
            if (condition()) return
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        assertTrue("timed out", condition())
    }

    /** A silent 8 kHz mono 16-bit WAV file. */
    private fun wav(seconds: Int): ByteArray {
        // 8000 samples per second times 2 bytes per sample; for 3 seconds that is 48000 bytes.
        val dataSize = 8000 * 2 * seconds
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
        // The RIFF size counts everything after its own 8 bytes: the 36 remaining header bytes
        // plus the data, 48036 for 3 seconds.
        header.put("RIFF".toByteArray()).putInt(36 + dataSize).put("WAVE".toByteArray())
        // Format chunk of 16 bytes: format 1 (PCM), 1 channel, 8000 Hz, byte rate 16000 (8000 ×
        // 2), block align 2, 16 bits per sample.
        header.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000)
            .putShort(2).putShort(16)
        header.put("data".toByteArray()).putInt(dataSize)
        // The sample data is all zero bytes, which is silence in 16-bit PCM; the total length is
        // 44 + dataSize.
        return ByteArrayOutputStream().apply { write(header.array()); write(ByteArray(dataSize)) }.toByteArray()
    }
}
