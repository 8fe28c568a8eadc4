/*
 * Loads a notification count and forwards it to the menu layout's badge. updateNotificationBadge
 * subscribes to the Single from the use case. A positive count goes to the layout as it is. Zero,
 * a negative count or an error all become HIDE_BADGE_COUNT.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter

import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.layout.MenuLayout
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.layout.MenuLayout.Companion.HIDE_BADGE_COUNT
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.usecase.GetNotificationCountUseCase

class DefaultToolbarMenu(
    private val menuLayout: MenuLayout,
    private val getNotificationCountUseCase: GetNotificationCountUseCase
) : ToolbarMenu {

    override fun getLayout() = menuLayout

    override fun updateNotificationBadge() {
        getNotificationCountUseCase.execute()
            .subscribe(
                { onCountLoaded(it) },
                { onCountError(it) }
            )
    }

    private fun onCountLoaded(count: Int) {
        // Counts at or below zero are clamped to HIDE_BADGE_COUNT (0), so -3 reaches the layout as
        // 0.
        if (count <= 0) {
            menuLayout.updateNotificationBadge(HIDE_BADGE_COUNT)
        } else {
            menuLayout.updateNotificationBadge(count)
        }
    }

    /**
     * An error is not passed on; it hides the badge so that no earlier count stays on screen.
     */
    private fun onCountError(e: Throwable) {
        menuLayout.updateNotificationBadge(HIDE_BADGE_COUNT)
    }

}
