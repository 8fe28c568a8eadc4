/*
 * Picks the endpoint by the request's creative type and calls the click URL itself. That call
 * answers either a VAST video or a VideoSdkCoviRewardInfo. Any other type fails at once with
 * IllegalArgumentException, without a request.
 */
package com.zenvitec.buzzad.benefit.core.video.data.source.remote

import com.zenvitec.buzzad.benefit.core.models.Creative
import com.zenvitec.buzzad.benefit.core.models.VideoAd
import com.zenvitec.buzzad.benefit.core.network.VideoEventServiceApi
import com.zenvitec.buzzad.benefit.core.video.data.source.VideoDataSource
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoRequest
import io.reactivex.Single
import javax.inject.Inject

class VideoDataSourceRetrofit @Inject constructor(
    private val videoEventServiceApi: VideoEventServiceApi,
) : VideoDataSource {
    /**
     * The click URL answers the video of the request's creative kind; VAST videos and Covi video SDK ads are known.
     */
    override fun fetchVideo(videoRequest: VideoRequest): Single<VideoAd> = when (videoRequest.type) {
        // The map widens each answer to VideoAd so both branches give one Single<VideoAd>.
        // Example: a request built from VideoType.SDK_COVI carries VIDEO_SDK_COVI and takes the
        // next branch.
        Creative.Type.VAST -> videoEventServiceApi.fetchVastVideo(videoRequest.clickUrl).map { it as VideoAd }
        Creative.Type.VIDEO_SDK_COVI -> videoEventServiceApi.fetchVideoSdkCoviRewardInfo(videoRequest.clickUrl).map { it as VideoAd }
        else -> Single.error(IllegalArgumentException("No video for ${videoRequest.type}"))
    }
}
