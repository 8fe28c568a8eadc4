/*
 * A toolbar menu icon with two optional badges: a plain dot and a count badge that shows a number
 * or a nine-plus image. It inflates its layout on construction, sets the icon, and applies the
 * tint resource unless it is RESOURCE_ID_NOT_SET. After that, callers toggle badges and change the
 * tint through the public methods.
 */
package com.zenvitec.buzzad.benefit.pop.toolbar

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import com.zenvitec.buzzad.benefit.pop.R

@SuppressLint("ViewConstructor")
class PopMenuImageView(
    context: Context,
    @DrawableRes val itemImageResId: Int,
    @ColorRes val tintResId: Int,
) : RelativeLayout(context) {
    /**
     * inflate attaches the layout to this view and returns this view, so the lookups below search
     * its children.
     */
    private val rootView = inflate(context, R.layout.benefit_pop_view_pop_menu, this)
    private val notificationBadge: ImageView = rootView.findViewById(R.id.notificationBadge)
    private val countNotificationBadgeLayout: LinearLayout = rootView.findViewById(R.id.countNotificationBadgeLayout)
    private val countNotificationBadgeNinePlus: ImageView = rootView.findViewById(R.id.countNotificationBadgeNinePlus)
    private val countNotificationBadge: TextView = rootView.findViewById(R.id.countNotificationBadge)
    private val menuItemImage: ImageView = rootView.findViewById(R.id.imageMenuItem)

    init {
        menuItemImage.setImageResource(itemImageResId)
        // Passing RESOURCE_ID_NOT_SET leaves the icon untinted, which later stops changeTint from
        // doing anything.
        if (tintResId != RESOURCE_ID_NOT_SET) {
            ImageViewCompat.setImageTintList(menuItemImage, ColorStateList.valueOf(ContextCompat.getColor(context, tintResId)))
        }
    }

    private fun hasIconTint() = ImageViewCompat.getImageTintList(menuItemImage) != null

    /**
     * Despite the parameter name this takes a color value; it only re-tints an icon that already
     * has a tint, whereas setIconTint always applies one.
     */
    fun changeTint(@ColorInt tintResId: Int) {
        if (hasIconTint()) {
            setIconTint(tintResId)
        }
    }

    fun hideCountNotificationBadge() {
        countNotificationBadgeLayout.visibility = GONE
    }

    fun hideNotificationBadge() {
        notificationBadge.visibility = GONE
    }

    fun setIconTint(@ColorInt color: Int) {
        ImageViewCompat.setImageTintList(menuItemImage, ColorStateList.valueOf(color))
    }

    fun showCountNotificationBadge(count: Int) {
        countNotificationBadgeLayout.visibility = VISIBLE
        // Counts up to 9, including zero and negatives, appear as text; for example 9 shows "9"
        // while 10 hides the text and shows the nine-plus image.
        if (count > 9) {
            countNotificationBadgeNinePlus.visibility = VISIBLE
            countNotificationBadge.visibility = GONE
        } else {
            countNotificationBadgeNinePlus.visibility = GONE
            countNotificationBadge.visibility = VISIBLE
            countNotificationBadge.text = count.toString()
        }
    }

    fun showNotificationBadge() {
        notificationBadge.visibility = VISIBLE
    }

    companion object {
        /**
         * Marks that no tint resource was given; real resource ids are not expected to take this
         * value.
         */
        const val RESOURCE_ID_NOT_SET = -1
    }
}
