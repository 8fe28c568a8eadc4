package com.zenvitec.buzzvideo

import android.app.Activity
import android.os.Looper
import com.zenvitec.buzzad.benefit.BuzzAdBenefit
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig
import com.zenvitec.buzzad.benefit.presentation.video.domain.usecase.RequestRewardPostbackUseCase
import com.zenvitec.buzzad.benefit.presentation.video.usecase.RequestClickBeaconUsecase
import com.zenvitec.buzzvideo.domain.LandingBrowserUsecase
import com.zenvitec.buzzvideo.domain.RequestClickAndFetchVideoItemUsecase
import com.zenvitec.buzzvideo.model.MinimumTime
import com.zenvitec.buzzvideo.model.VideoItem
import com.zenvitec.buzzvideo.redux.BuzzVideoAppState
import com.zenvitec.buzzvideo.redux.BuzzVideoState
import com.zenvitec.buzzvideo.redux.CampaignState
import com.zenvitec.server.AdServiceServer
import io.reactivex.Completable
import io.reactivex.Single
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
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

/** BuzzVideoView plays a video ad from the ad server and posts its reward. */
@RunWith(RobolectricTestRunner::class)
class BuzzVideoViewTest {
    private lateinit var server: AdServiceServer

    @Before
    fun setUp() {
        server = AdServiceServer().pointAll()
        val context = RuntimeEnvironment.getApplication()
        BuzzAdBenefit::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        BuzzAdBenefitBase.instance = null
        BuzzAdBenefit.init(context, BuzzAdBenefitConfig.Builder(context).build())
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun playsTheVideoAdAndPostsItsReward() {
        server.videoFiles["ad.wav"] = wav(seconds = 3)
        val vastTag = "<VAST version=\"3.0\"><Ad><InLine><Creatives><Creative><Linear>" +
            "<MediaFiles><MediaFile type=\"audio/wav\">${server.baseUrl()}/videos/ad.wav</MediaFile></MediaFiles>" +
            "<VideoClicks><ClickThrough>${server.baseUrl()}/v1/video/click</ClickThrough></VideoClicks>" +
            "</Linear></Creative></Creatives></InLine></Ad></VAST>"
        val dispatcher = BuzzAdBenefitBase.getInstance().benefitBaseComponent.videoEventDispatcher()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = BuzzVideoView(
            activity,
            BuzzVideoAppState(BuzzVideoState(campaignState = CampaignState(id = 7L, vastTag = vastTag))),
            RequestRewardPostbackUseCase(dispatcher),
            object : RequestClickAndFetchVideoItemUsecase {
                override fun requestClickAndFetchVideoItem(campaignId: Long, rawClickUrl: String, extraJsonString: String, payload: String) =
                    Single.just(VideoItem(MinimumTime(MinimumTime.Type.Time, 1), "", "${server.baseUrl()}/v1/video/postback", "s-7", false))
            },
            RequestClickBeaconUsecase(dispatcher),
            object : LandingBrowserUsecase {
                override fun landing(landingUrl: String) = Completable.complete()
            },
            null,
            object : VideoClickChecker {
                override fun isClickable(campaignId: Long) = true
            },
        )
        activity.setContentView(view)
        view.updateVisibilityIfNotLanded(true)
        assertTrue(view.autoPlayVideoIfNotLanded())
        await { view.isVideoFinished }
        assertEquals(listOf("s-7"), server.rewardedVideoSessions.toList())
    }

    private fun await(condition: () -> Boolean) {
        for (i in 0 until 500) {
            if (condition()) return
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        assertTrue("timed out", condition())
    }

    /** A silent 8 kHz mono 16-bit WAV file. */
    private fun wav(seconds: Int): ByteArray {
        val dataSize = 8000 * 2 * seconds
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
        header.put("RIFF".toByteArray()).putInt(36 + dataSize).put("WAVE".toByteArray())
        header.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000)
            .putShort(2).putShort(16)
        header.put("data".toByteArray()).putInt(dataSize)
        return ByteArrayOutputStream().apply { write(header.array()); write(ByteArray(dataSize)) }.toByteArray()
    }
}
