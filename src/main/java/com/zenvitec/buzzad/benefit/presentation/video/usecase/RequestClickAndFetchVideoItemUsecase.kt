/*
 * Registers a video ad click by building a click URL, fetching the VAST video it returns, and
 * emitting the result as a Single of VideoItem. When a response arrives, the video ad is stored as
 * an extra on the pooled native ads that iterateAds yields for the campaign, so a later failed
 * fetch can fall back to that cached ad. Valid VAST ads are mapped through VastVideoItemMapper.
 * Invalid ones are logged to BenefitBI as a debug event and turned into an IllegalStateException.
 * If the fetch fails and no cached ad exists, the error code and message are wrapped in a
 * VideoNetworkException.
 */
package com.zenvitec.buzzad.benefit.presentation.video.usecase

import android.content.Context
import android.text.TextUtils

import com.zenvitec.buzzad.benefit.BenefitBI
import com.zenvitec.buzzad.benefit.core.ad.ClickUrlBuilder
import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository
import com.zenvitec.buzzad.benefit.core.models.Creative
import com.zenvitec.buzzad.benefit.core.models.VastVideoAd
import com.zenvitec.buzzad.benefit.core.models.VideoAd
import com.zenvitec.buzzad.benefit.core.video.VideoEventDispatcher
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoRequest
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdPool
import com.zenvitec.buzzad.benefit.presentation.video.data.mapper.VastVideoItemMapper
import com.zenvitec.buzzad.benefit.presentation.video.exception.VideoNetworkException
import com.zenvitec.buzzvideo.model.VideoItem

import io.reactivex.Single

class RequestClickAndFetchVideoItemUsecase(
    val context: Context,
    val videoEventDispatcher: VideoEventDispatcher,
    val buzzAdSessionRepository: BuzzAdSessionRepository,
    val nativeAdPool: NativeAdPool
) : com.zenvitec.buzzvideo.domain.RequestClickAndFetchVideoItemUsecase {

    override fun requestClickAndFetchVideoItem(
        campaignId: Long,
        rawClickUrl: String,
        extraJsonString: String,
        payload: String
    ): Single<VideoItem> = Single.create { emitter ->
        if (TextUtils.isEmpty(rawClickUrl)) {
            emitter.tryOnError(IllegalStateException("Raw click url is empty"))
            return@create
        }

        val userProfile = buzzAdSessionRepository.userProfile
        val unitDeviceToken: String? = userProfile?.userId
        // Without a user profile, the device token is null and the device ID falls back to 0.
        val deviceId: Long = userProfile?.userDeviceId ?: 0

        val clickUrl = ClickUrlBuilder(rawClickUrl)
            .campaignExtra(extraJsonString)
            .campaignPayload(payload)
            .packageName(context.packageName)
            .unitDeviceToken(unitDeviceToken)
            .deviceId(deviceId)
            .build()

        val videoRequest = VideoRequest(clickUrl, Creative.Type.VAST)
        videoEventDispatcher.fetchVideo(videoRequest, object : VideoRequest.Listener {
            override fun onSuccess(videoAd: VideoAd) {
                // The response is cached before it is validated, so an invalid ad is stored too;
                // toInt keeps only the low 32 bits of the Long campaign ID.
                nativeAdPool.iterateAds(campaignId.toInt()) { nativeAd ->
                    nativeAd.setExtra(NativeAd.EXTRA_KEY_VIDEO_AD, videoAd)
                }

                if (videoAd is VastVideoAd && videoAd.isValid()) {
                    emitter.onSuccess(VastVideoItemMapper.transform(videoAd))
                } else {
                    // The click URL is added to the ad's map so the debug event shows which click
                    // produced the bad response.
                    val serverLog = videoAd.toMap()
                    serverLog.put("click_url", clickUrl)
                    BenefitBI.trackEvent(
                        "",
                        "debug",
                        "video_click_net_err",
                        serverLog
                    )
                    emitter.tryOnError(
                        IllegalStateException("Video response is not valid. video: $videoAd")
                    )
                }
            }

            override fun onFailure(errorCode: Int, errorMessage: String?) {
                // Fall back to a video ad cached on a pooled native ad of the same campaign
                var consumed = false
                // Only the first pooled ad holding a video extra decides the outcome; consumed
                // makes every later iteration return early.
                nativeAdPool.iterateAds(campaignId.toInt()) { nativeAd ->
                    if (consumed) {
                        return@iterateAds
                    }

                    if (nativeAd.hasExtra(NativeAd.EXTRA_KEY_VIDEO_AD)) {
                        val ad = nativeAd.getExtra(NativeAd.EXTRA_KEY_VIDEO_AD) as VideoAd
                        // An invalid cached ad ends in an error rather than moving on to other
                        // pooled ads.
                        if (ad is VastVideoAd && ad.isValid()) {
                            emitter.onSuccess(VastVideoItemMapper.transform(ad))
                        } else {
                            val serverLog = ad.toMap()
                            serverLog.put("click_url", clickUrl)
                            BenefitBI.trackEvent(
                                "",
                                "debug",
                                "video_click_cache_err",
                                serverLog
                            )
                            emitter.tryOnError(
                                IllegalStateException("Cached Video Ad is not valid. video: $ad")
                            )
                        }
                        consumed = true
                    }
                }
                // Reached only when no pooled ad had a cached video; a null message keeps the
                // exception's default text.
                if (!consumed) {
                    if (errorMessage == null) {
                        emitter.tryOnError(VideoNetworkException(errorCode))
                    } else {
                        emitter.tryOnError(VideoNetworkException(errorCode, errorMessage))
                    }
                }
            }
        })
    }
}
