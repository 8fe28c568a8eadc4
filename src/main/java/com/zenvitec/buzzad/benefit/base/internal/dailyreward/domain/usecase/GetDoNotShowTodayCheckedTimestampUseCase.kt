/*
 * Reads the stored do-not-show-today time from the repository; DailyRewardRepositoryImpl gives 0
 * when none was saved.
 */
package com.zenvitec.buzzad.benefit.base.internal.dailyreward.domain.usecase

import com.zenvitec.buzzad.benefit.base.internal.dailyreward.domain.repository.DailyRewardRepository

class GetDoNotShowTodayCheckedTimestampUseCase(private val repository: DailyRewardRepository) {
    fun invoke(): Long = repository.getDoNotShowTodayCheckedTimestamp()
}
