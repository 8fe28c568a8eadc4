/*
 * Fetches the video a request's click URL answers, as the VideoAd subtype its creative type calls
 * for.
 */
package com.zenvitec.buzzad.benefit.core.video.data.source

import com.zenvitec.buzzad.benefit.core.models.VideoAd
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoRequest
import io.reactivex.Single

interface VideoDataSource {
    fun fetchVideo(videoRequest: VideoRequest): Single<VideoAd>
}
