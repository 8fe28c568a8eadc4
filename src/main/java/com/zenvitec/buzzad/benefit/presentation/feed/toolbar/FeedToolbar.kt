/*
 * A frame layout that inflates the default feed toolbar layout into itself and exposes setters for
 * the title, the left icon and a row of right-side menu buttons. Callers add MenuLayout children
 * to the right row first, and a later tint call then walks those children and recolors each one.
 * Setting an icon resource also makes the icon visible.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.core.widget.ImageViewCompat
import androidx.core.widget.TextViewCompat
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.layout.MenuLayout

class FeedToolbar @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

    /**
     * The layout is inflated with this view as its root, so its views are attached here and the
     * lookups below search inside this toolbar.
     */
    private val rootView: View = inflate(context, R.layout.bz_view_feed_toolbar_default, this)
    private val textTitle: TextView = rootView.findViewById(R.id.textTitle)
    private val imageIcon: ImageView = rootView.findViewById(R.id.imageIcon)
    private val toolbarRightMenuLayout: LinearLayout = rootView.findViewById(R.id.toolbarRightMenuLayout)

    fun addRightMenuButton(menuLayout: MenuLayout) {
        toolbarRightMenuLayout.addView(menuLayout)
    }

    internal fun setIconOnClickListener(listener: OnClickListener?) {
        imageIcon.setOnClickListener(listener)
    }

    fun setIconResource(@DrawableRes resourceId: Int) {
        imageIcon.setImageResource(resourceId)
        // Visibility is forced on here whatever it was before, so the icon shows once any resource
        // is given.
        imageIcon.visibility = View.VISIBLE
    }

    fun setIconTint(@ColorInt color: Int) {
        // A single-color ColorStateList gives the icon the same tint in every view state.
        ImageViewCompat.setImageTintList(imageIcon, ColorStateList.valueOf(color))
    }

    internal fun setRightMenuIconTint(@ColorInt color: Int) {
        (0..toolbarRightMenuLayout.childCount).forEach { index ->
            val menuLayout = toolbarRightMenuLayout.getChildAt(index)
            // Only MenuLayout children get the tint. Any other view in the row is left unchanged.
            if (menuLayout is MenuLayout) {
                menuLayout.changeTint(color)
            }
        }
    }

    fun setTitle(text: String) {
        textTitle.text = text
    }

    internal fun setTitleTextAppearance(@StyleRes resId: Int) {
        TextViewCompat.setTextAppearance(textTitle, resId)
    }
}
