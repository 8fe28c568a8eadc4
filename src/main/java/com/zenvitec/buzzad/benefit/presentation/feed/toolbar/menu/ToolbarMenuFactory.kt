package com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu

import android.content.Context
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.ToolbarMenu

/**
 * Makes the toolbar menu of a type, or null when there is none for it.
 */
interface ToolbarMenuFactory {
    fun create(context: Context, type: MenuType): ToolbarMenu?
}
