package com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter

import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.layout.MenuLayout

/**
 * A toolbar menu: its layout and the refresh of its notification badge.
 */
interface ToolbarMenu {
    fun getLayout(): MenuLayout

    fun updateNotificationBadge()
}
