/*
 * Retrofit calls for a unit's base reward: a GET reads the current reward with query parameters,
 * and a form POST to the same path claims it.
 */
package com.zenvitec.buzzad.benefit.core.network

import com.zenvitec.buzzad.benefit.core.models.BaseReward
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface BaseRewardServiceApi {
    @GET("v1/base-rewards")
    fun getBaseReward(@QueryMap params: Map<String, String>): Single<BaseReward>

    /**
     * Sends its parameters in the form body rather than the query.
     */
    @FormUrlEncoded
    @POST("v1/base-rewards")
    fun requestBaseReward(@FieldMap params: Map<String, String>): Completable
}
