/*
 * Injectable implementation of VideoPlayTimeDataSource; it takes no dependencies and holds no
 * state.
 */
package com.zenvitec.buzzad.benefit.core.video.data.source.remote

import com.zenvitec.buzzad.benefit.core.video.data.source.VideoPlayTimeDataSource
import javax.inject.Inject

class VideoPlayTimeDataSourceRetrofit @Inject constructor() : VideoPlayTimeDataSource
