package com.zenvitec.buzzad.benefit.presentation.feed.toolbar

import android.app.Activity
import android.view.View

/**
 * A feed screen's toolbar: its view, the feed's start and the total reward shown.
 */
interface FeedToolbarHolder {
    fun getView(activity: Activity, unitId: String): View

    fun onTotalRewardUpdated(totalReward: Int)

    fun onFeedInit(activity: Activity)
}
