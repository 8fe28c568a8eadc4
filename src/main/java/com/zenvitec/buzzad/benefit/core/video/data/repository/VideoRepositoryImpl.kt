/*
 * Passes a video request to the data source unchanged. Choosing the endpoint happens in
 * VideoDataSourceRetrofit, and error reporting in VideoEventDispatcher.
 */
package com.zenvitec.buzzad.benefit.core.video.data.repository

import com.zenvitec.buzzad.benefit.core.video.data.source.VideoDataSource
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoRequest
import com.zenvitec.buzzad.benefit.core.video.domain.repository.VideoRepository
import javax.inject.Inject

class VideoRepositoryImpl @Inject constructor(
    private val videoDataSource: VideoDataSource,
) : VideoRepository {
    override fun fetchVideo(videoRequest: VideoRequest) = videoDataSource.fetchVideo(videoRequest)
}
