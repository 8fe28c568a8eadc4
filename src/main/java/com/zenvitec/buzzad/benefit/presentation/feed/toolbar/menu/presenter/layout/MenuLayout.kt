/*
 * The base view for a toolbar menu item. It inflates one item layout, sets the icon drawable and
 * an optional tint, and adds the inflated view as its child. Subclasses choose which of the
 * exposed badge views to show in updateNotificationBadge. setTint always recolors the icon, while
 * changeTint recolors it only if it already has a tint.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.layout

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.widget.ImageViewCompat

import com.zenvitec.buzzad.benefit.presentation.feed.R

abstract class MenuLayout(
    context: Context,
    @DrawableRes iconResId: Int,
    @ColorInt tintResId: Int?
) : RelativeLayout(context) {

    companion object {
        /**
         * The subclasses show a badge only for counts above 0, so passing this value hides any
         * badge.
         */
        const val HIDE_BADGE_COUNT = 0
        const val SHOW_BADGE_COUNT = 1
    }

    /**
     * It is inflated with no parent, so it joins this RelativeLayout only through addView in init.
     */
    private val rootView = View.inflate(context, R.layout.bz_view_feed_toolbar_menu_item, null)
    /**
     * The icon is looked up with findViewById on every access rather than cached.
     */
    private val icon: ImageView
        get() = rootView.findViewById(R.id.menuIcon)
    /**
     * This is true once a tint list is set on the icon, either by the constructor's tint or by
     * setTint.
     */
    private val isTinted: Boolean
        get() = ImageViewCompat.getImageTintList(icon) != null
    val notificationBadge: ImageView = rootView.findViewById(R.id.notificationBadge)
    val countNotificationBadgeLayout: LinearLayout =
        rootView.findViewById(R.id.countNotificationBadgeLayout)
    val countNotificationBadgeNinePlus: ImageView =
        rootView.findViewById(R.id.countNotificationBadgeNinePlus)
    val countNotificationBadge: TextView = rootView.findViewById(R.id.countNotificationBadge)

    init {
        icon.setImageResource(iconResId)
        // A null tint leaves the drawable's own colors, so isTinted stays false and later
        // changeTint calls do nothing.
        tintResId?.let {
            ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(it))
        }
        addView(rootView)
    }

    abstract fun updateNotificationBadge(count: Int)

    /**
     * This only changes an existing tint and never adds a tint to an untinted icon.
     */
    internal fun changeTint(@ColorInt tintResId: Int) {
        if (isTinted) {
            setTint(tintResId)
        }
    }

    fun setTint(@ColorInt tintResId: Int) {
        ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(tintResId))
    }
}
