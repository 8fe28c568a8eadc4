package com.zenvitec.buzzad.benefit.presentation.feed.toolbar

import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.FeedToolbarMenuFactory
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.MenuType

/**
 * A feed toolbar with right-side menus made by the feed's menu factory, whose taps go to the feed.
 */
interface BuzzToolbarHolder : FeedToolbarHolder {
    fun setToolbarMenuFactory(toolbarMenuFactory: FeedToolbarMenuFactory)

    fun setToolbarMenuClickListener(toolbarMenuClickListener: MenuClickListener)

    fun updateNotificationBadges()

    interface MenuClickListener {
        fun onClick(menuType: MenuType)
    }
}
