/*
 * Declares the toolbar holder contract for pop, adding per-menu-item badge control to the feed
 * toolbar holder.
 */
package com.zenvitec.buzzad.benefit.pop.toolbar

import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarHolder

interface PopToolbarHolder : FeedToolbarHolder {
    /**
     * Sets the count badge of the menu item of the given type.
     */
    fun setCountNotificationBadgeVisibility(popMenuItemType: PopMenuItemType, count: Int)
    fun setNotificationBadgeVisibility(popMenuItemType: PopMenuItemType, show: Boolean)
}
