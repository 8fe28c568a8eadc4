/*
 * Reports whether the repository holds a daily reward from an earlier successful fetch or
 * attendance.
 */
package com.zenvitec.buzzad.benefit.base.internal.dailyreward.domain.usecase

import com.zenvitec.buzzad.benefit.base.internal.dailyreward.domain.repository.DailyRewardRepository

class HasDailyRewardCacheUseCase(private val repository: DailyRewardRepository) {
    fun invoke(): Boolean = repository.hasDailyRewardCache()
}
