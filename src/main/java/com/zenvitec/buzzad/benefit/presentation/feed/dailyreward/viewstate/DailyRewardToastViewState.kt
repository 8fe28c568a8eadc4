package com.zenvitec.buzzad.benefit.presentation.feed.dailyreward.viewstate

import androidx.annotation.StringRes

/**
 * A daily reward toast: the message to show, or none.
 */
abstract class DailyRewardToastViewState {
    data class Show(@StringRes val message: Int) : DailyRewardToastViewState()
    object Hide : DailyRewardToastViewState()
}
