/*
 * Asks the repository to record attendance and returns the updated reward.
 * DailyReward.EntryPoint.rewardCallback is nullable, so it needs checking before it is passed
 * here.
 */
package com.zenvitec.buzzad.benefit.base.internal.dailyreward.domain.usecase

import com.zenvitec.buzzad.benefit.base.internal.dailyreward.domain.repository.DailyRewardRepository
import io.reactivex.Single
import com.zenvitec.buzzad.benefit.base.internal.dailyreward.domain.model.DailyReward

class RequestDailyRewardAttendanceUseCase(private val repository: DailyRewardRepository) {
    fun invoke(rewardCallback: String): Single<DailyReward> = repository.requestAttendance(rewardCallback)
}
