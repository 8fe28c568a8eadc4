/*
 * Extends the default holder to expose its built toolbar within the module, and to build the
 * toolbar title with or without the point total. Both title builders are open, so subclasses can
 * override them.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar

import android.content.Context
import com.zenvitec.buzzad.benefit.presentation.feed.R

open class DefaultFeedToolbarHolderNew: DefaultFeedToolbarHolder() {
    internal fun getToolbar(): FeedToolbar {
        return toolbar
    }

    open fun buildTitleTextWithPointInfo(context: Context, totalReward: Int, pointUnit: String): String {
        return context.getString(R.string.bz_feed_toolbar_title_with_point, totalReward, pointUnit)
    }

    open fun buildTitleTextWithoutPointInfo(context: Context): String {
        return context.getString(R.string.bz_feed_toolbar_title)
    }
}
