/*
 * Contract for a unit's daily reward: fetching it, asking for attendance with a callback, whether
 * one is held, and the stored do-not-show-today time.
 */
package com.zenvitec.buzzad.benefit.base.internal.dailyreward.domain.repository

import com.zenvitec.buzzad.benefit.base.internal.dailyreward.domain.model.DailyReward
import io.reactivex.Completable
import io.reactivex.Single

interface DailyRewardRepository {
    fun fetchDailyReward(): Completable
    fun getDailyReward(): Single<DailyReward>
    fun hasDailyRewardCache(): Boolean
    fun requestAttendance(rewardCallback: String): Single<DailyReward>
    fun getDoNotShowTodayCheckedTimestamp(): Long
    fun setDoNotShowTodayCheckedTimestamp(timestamp: Long)
}
