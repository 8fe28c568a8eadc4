package com.zenvitec.buzzad.benefit.base.internal.dailyreward.data

import com.zenvitec.buzzad.benefit.base.internal.dailyreward.domain.model.DailyReward
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The daily reward of a unit on the ad service (ServerDomain.BASE), and its attendance.
 */
interface DailyRewardServiceApi {
    @GET("v1/daily-reward")
    fun getDailyReward(@Query("unit_id") unitId: String): Single<DailyReward>

    @FormUrlEncoded
    @POST("v1/daily-reward/attendance")
    fun requestAttendance(@Field("unit_id") unitId: String, @Field("reward_callback") rewardCallback: String): Single<DailyReward>
}
