/*
 * Binds VideoPlayTimeRepository to its data source for injection; the interface declares no calls,
 * so none are forwarded.
 */
package com.zenvitec.buzzad.benefit.core.video.data.repository

import com.zenvitec.buzzad.benefit.core.video.data.source.VideoPlayTimeDataSource
import com.zenvitec.buzzad.benefit.core.video.domain.repository.VideoPlayTimeRepository
import javax.inject.Inject

class VideoPlayTimeRepositoryImpl @Inject constructor(
    private val videoPlayTimeDataSource: VideoPlayTimeDataSource,
) : VideoPlayTimeRepository
