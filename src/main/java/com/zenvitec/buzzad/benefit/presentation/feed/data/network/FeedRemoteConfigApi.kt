/*
 * Retrofit endpoint that GETs the feed config for one unit, putting unitId into the URL path and
 * emitting the response once as an RxJava Single.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.data.network

import com.zenvitec.buzzad.benefit.presentation.feed.data.dto.FeedRemoteConfigResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path

internal interface FeedRemoteConfigApi {
    @GET("feed/configs/{unitId}")
    fun requestConfig(
        @Path("unitId") unitId: String,
    ): Single<FeedRemoteConfigResponse>
}
