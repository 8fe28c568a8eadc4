/*
 * Shows a plain dot badge. Any positive count makes it visible, and zero or less removes it, so
 * the number itself is never shown.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.layout

import android.content.Context
import android.view.View

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

internal class NotificationMenuLayout(
    context: Context,
    @DrawableRes val iconResId: Int,
    @ColorInt val tintResId: Int?
) : MenuLayout(context, iconResId, tintResId) {

    override fun updateNotificationBadge(count: Int) {
        if (count > 0) {
            notificationBadge.visibility = View.VISIBLE
        } else {
            // GONE removes the dot from layout as well as hiding it.
            notificationBadge.visibility = View.GONE
        }
    }
}
