/*
 * Shows a numeric badge of at most one digit. Counts 1 to 9 appear as text, larger counts switch
 * to a separate nine-plus image, and zero or below hides the whole badge layout.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.layout

import android.content.Context
import android.view.View

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

internal class NumberNotificationMenuLayout(
    context: Context,
    @DrawableRes val iconResId: Int,
    @ColorInt val tintResId: Int?
) : MenuLayout(context, iconResId, tintResId) {

    override fun updateNotificationBadge(count: Int) {
        if (count > 0) {
            countNotificationBadgeLayout.visibility = View.VISIBLE
            // For example, 12 shows the nine-plus image and hides the text, while 9 shows the text
            // "9".
            if (count > 9) {
                countNotificationBadgeNinePlus.visibility = View.VISIBLE
                countNotificationBadge.visibility = View.GONE
            } else {
                countNotificationBadgeNinePlus.visibility = View.GONE
                countNotificationBadge.visibility = View.VISIBLE
                countNotificationBadge.text = count.toString()
            }
        } else {
            // The inner views keep their last visibility but are hidden together with their
            // parent.
            countNotificationBadgeLayout.visibility = View.GONE
        }
    }
}
