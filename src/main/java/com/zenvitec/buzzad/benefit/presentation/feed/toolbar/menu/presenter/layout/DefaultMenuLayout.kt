/*
 * A menu item that shows only its icon: it ignores every badge count.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.layout

import android.content.Context

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

internal class DefaultMenuLayout @JvmOverloads constructor(
    context: Context,
    @DrawableRes iconResId: Int,
    @ColorInt tintResId: Int? = null
) : MenuLayout(context, iconResId, tintResId) {

    override fun updateNotificationBadge(count: Int) {
        // Do nothing
    }

}
