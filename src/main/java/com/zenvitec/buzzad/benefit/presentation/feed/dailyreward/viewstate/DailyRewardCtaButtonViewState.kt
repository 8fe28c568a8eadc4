package com.zenvitec.buzzad.benefit.presentation.feed.dailyreward.viewstate

import com.zenvitec.buzzad.benefit.base.internal.dailyreward.domain.model.DailyReward
import com.zenvitec.buzzad.benefit.core.ad.AdError

/**
 * The feed's daily reward button: the unit's check-in, or why it can't be had.
 */
abstract class DailyRewardCtaButtonViewState {
    data class Show(val dailyReward: DailyReward) : DailyRewardCtaButtonViewState()
    data class Error(val errorType: AdError.AdErrorType) : DailyRewardCtaButtonViewState()
}
