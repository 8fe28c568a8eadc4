/*
 * Sends a postback through VideoEventServiceApi.postback, which form-encodes the map as the POST
 * body to the absolute URL given. No scheduler is set at this level.
 */
package com.zenvitec.buzzad.benefit.core.video.data.source.remote

import com.zenvitec.buzzad.benefit.core.network.VideoEventServiceApi
import com.zenvitec.buzzad.benefit.core.video.data.source.VideoPostbackDataSource
import javax.inject.Inject

class VideoPostbackDataSourceRetrofit @Inject constructor(
    private val videoEventServiceApi: VideoEventServiceApi,
) : VideoPostbackDataSource {
    override fun sendPostback(url: String, params: Map<String, String>) = videoEventServiceApi.postback(url, params)
}
