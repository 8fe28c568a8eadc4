package com.zenvitec.buzzad.benefit.presentation.feed.dailyreward.viewstate

/**
 * The interstitial shown after the daily reward detail page: open or closed.
 */
abstract class DailyRewardInterstitialViewState {
    object Show : DailyRewardInterstitialViewState()
    object Close : DailyRewardInterstitialViewState()
}
