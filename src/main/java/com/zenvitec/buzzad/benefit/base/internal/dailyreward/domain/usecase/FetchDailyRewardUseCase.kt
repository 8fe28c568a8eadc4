/*
 * Exposes the repository's fetch as a Completable that only completes or fails, dropping the
 * reward itself.
 */
package com.zenvitec.buzzad.benefit.base.internal.dailyreward.domain.usecase

import com.zenvitec.buzzad.benefit.base.internal.dailyreward.domain.repository.DailyRewardRepository
import io.reactivex.Completable

class FetchDailyRewardUseCase(private val repository: DailyRewardRepository) {
    fun invoke(): Completable = repository.fetchDailyReward()
}
