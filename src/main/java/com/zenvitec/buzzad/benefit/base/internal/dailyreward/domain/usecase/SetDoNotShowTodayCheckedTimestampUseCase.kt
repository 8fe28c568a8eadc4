/*
 * Stores the do-not-show-today time through the repository; the caller chooses the clock and unit
 * of the timestamp.
 */
package com.zenvitec.buzzad.benefit.base.internal.dailyreward.domain.usecase

import com.zenvitec.buzzad.benefit.base.internal.dailyreward.domain.repository.DailyRewardRepository

class SetDoNotShowTodayCheckedTimestampUseCase(private val repository: DailyRewardRepository) {
    fun invoke(timestamp: Long) = repository.setDoNotShowTodayCheckedTimestamp(timestamp)
}
