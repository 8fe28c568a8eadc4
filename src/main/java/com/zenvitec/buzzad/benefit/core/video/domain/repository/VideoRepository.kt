/*
 * Fetches a video ad for a click request; VideoRepositoryImpl passes it through to
 * VideoDataSource.
 */
package com.zenvitec.buzzad.benefit.core.video.domain.repository

import com.zenvitec.buzzad.benefit.core.models.VideoAd
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoRequest
import io.reactivex.Single

interface VideoRepository {
    fun fetchVideo(videoRequest: VideoRequest): Single<VideoAd>
}
