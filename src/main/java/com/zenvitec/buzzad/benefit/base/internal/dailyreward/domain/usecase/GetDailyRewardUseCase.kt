/*
 * Passes the repository's daily reward Single through; with DailyRewardRepositoryImpl it arrives
 * on the main thread and also refreshes the cache.
 */
package com.zenvitec.buzzad.benefit.base.internal.dailyreward.domain.usecase

import com.zenvitec.buzzad.benefit.base.internal.dailyreward.domain.repository.DailyRewardRepository
import io.reactivex.Single
import com.zenvitec.buzzad.benefit.base.internal.dailyreward.domain.model.DailyReward

class GetDailyRewardUseCase(private val repository: DailyRewardRepository) {
    fun invoke(): Single<DailyReward> = repository.getDailyReward()
}
