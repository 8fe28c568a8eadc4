/*
 * Extends the default pop toolbar holder with open title builders and gives package code access to
 * the underlying PopToolbar, which PopToolbarNewUiDesigner uses to restyle the toolbar.
 */
package com.zenvitec.buzzad.benefit.pop.toolbar

import android.content.Context

import com.zenvitec.buzzad.benefit.presentation.feed.R

open class DefaultPopToolbarHolderNew : DefaultPopToolbarHolder() {
    internal fun getToolbar(): PopToolbar = toolbar

    /**
     * Subclasses can override this to change the title; the reward and unit are passed as the
     * format arguments of the string resource.
     */
    open fun buildTitleTextWithPointInfo(context: Context, totalReward: Int, pointUnit: String): String {
        return context.getString(R.string.bz_feed_toolbar_title_with_point, totalReward, pointUnit)
    }

    open fun buildTitleTextWithoutPointInfo(context: Context): String {
        return context.getString(R.string.bz_feed_toolbar_title)
    }
}
