/*
 * Retrofit declaration of the reward status check: a GET whose query string is built from the
 * given map, answered as one Single.
 */
package com.zenvitec.buzzad.benefit.core.network

import com.zenvitec.buzzad.benefit.core.ad.domain.model.RewardStatusCheckResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface RewardServiceApi {
    @GET("v1/rewards/status")
    fun checkRewardStatus(@QueryMap params: Map<String, String>): Single<RewardStatusCheckResponse>
}
