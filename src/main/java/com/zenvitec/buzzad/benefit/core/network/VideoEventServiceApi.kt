package com.zenvitec.buzzad.benefit.core.network

import com.zenvitec.buzzad.benefit.core.models.VastVideoAd
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoSdkCoviRewardInfo
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * The video ad's calls: its click, which answers the video's reward terms, and the reward
 * postback to the video's own postback URL.
 */
interface VideoEventServiceApi {
    @GET
    fun fetchVastVideo(@Url clickUrl: String): Single<VastVideoAd>

    @GET
    fun fetchVideoSdkCoviRewardInfo(@Url clickUrl: String): Single<VideoSdkCoviRewardInfo>

    @FormUrlEncoded
    @POST
    fun postback(@Url url: String, @FieldMap params: Map<String, String>): Single<Response<Void>>
}
