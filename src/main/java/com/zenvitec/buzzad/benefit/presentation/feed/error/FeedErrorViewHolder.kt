package com.zenvitec.buzzad.benefit.presentation.feed.error

import android.app.Activity
import android.view.View
import com.zenvitec.buzzad.benefit.core.ad.AdError

/**
 * Makes the view the feed shows in place of its list when loading fails, and updates it for the
 * error and the number of retries so far.
 */
abstract class FeedErrorViewHolder {
    abstract fun getErrorView(activity: Activity): View

    open fun updateErrorView(adErrorType: AdError.AdErrorType?, retryCount: Int) = Unit
}
