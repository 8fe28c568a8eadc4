package com.zenvitec.buzzad.benefit.presentation.feed.dailyreward.viewstate

/**
 * The daily reward detail page: open (with the check-in's message to show, if any) or closed.
 */
abstract class DailyRewardBottomSheetViewState {
    data class Show(val toastMessage: String?) : DailyRewardBottomSheetViewState()
    object Close : DailyRewardBottomSheetViewState()
}
