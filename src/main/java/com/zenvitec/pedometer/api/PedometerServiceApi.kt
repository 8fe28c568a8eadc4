package com.zenvitec.pedometer.api

import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The pedometer service: the day's milestones of a reward unit and the claim of a milestone's reward.
 */
interface PedometerServiceApi {
    @GET("v1/pedometer/milestones")
    fun getMilestones(@HeaderMap headers: Map<String, String>, @Query("unit_id") unitId: String): Single<MilestonesResponse>

    /**
     * 200 rewards the milestone, 202 takes the claim but holds the reward, any other answer refuses it.
     */
    @FormUrlEncoded
    @POST("v1/pedometer/rewards")
    fun requestReward(
        @HeaderMap headers: Map<String, String>,
        @Field("unit_id") unitId: String,
        @Field("step") step: Long,
    ): Single<Response<Void>>

    class MilestonesResponse(val milestones: List<MilestoneEntity>?)

    class MilestoneEntity(val step: Long, val point: Int, val rewarded: Boolean)
}
