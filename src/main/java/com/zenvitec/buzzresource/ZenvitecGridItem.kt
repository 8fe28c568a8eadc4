/*
 * A selectable grid cell that stacks a background image, a title and an icon from an inflated
 * layout, and styles them from XML attributes when it is constructed. A click toggles selection.
 * While the cell is pressed or selected, an oval filled with the chosen background color shows
 * behind the content, and a selected title switches to a bold text appearance. Each assignment to
 * gridItemBackgroundColor is followed by updateBackgroundDrawable, which builds a fresh oval.
 * Background and padding requests on the cell itself are filtered, so only the values it manages
 * pass through.
 */
package com.zenvitec.buzzresource

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import com.zenvitec.lib.BuzzLog

import kotlin.jvm.JvmOverloads

class ZenvitecGridItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    companion object {
        private const val TAG = "ZenvitecGridItem"
        private const val NAMESPACE_ANDROID = "http://schemas.android.com/apk/res/android"
    }

    /**
     * These are the expected padding values; setPadding only forwards a request whose four sides
     * match them exactly.
     */
    private val horizontalPadding = resources.getDimensionPixelSize(R.dimen.zenvitec_grid_item_padding_horizontal)
    private val verticalPadding = resources.getDimensionPixelSize(R.dimen.zenvitec_grid_item_padding_vertical)

    private val backgroundView: ImageView
    private val titleView: TextView
    private val iconView: ImageView

    /**
     * Holds the oval currently shown in backgroundView, and setBackground compares incoming
     * drawables against it.
     */
    private var gridItemDrawable: Drawable? = null
    @ColorInt
    private var gridItemTextColor: Int = 0
    @ColorInt
    private var gridItemBackgroundColor: Int = 0

    init {
        // Inflation comes first because the child views must exist before the findViewById calls
        // below; validateAttributes only logs and never rejects anything.
        inflate(context, R.layout.zenvitec_view_grid_item, this)
        validateAttributes(attrs)

        backgroundView = findViewById(R.id.zenvitecGridItemBackground)
        titleView = findViewById(R.id.zenvitecGridItemTitle)
        iconView = findViewById(R.id.zenvitecGridItemIcon)

        // Missing attributes fall back: with no title the inflated text is left untouched, the
        // icon defaults to bzv_ic_check, and both colors default to the zenvitec_grid_item default
        // color resources. The array is recycled in finally so it is released even if a lookup
        // throws.
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.ZenvitecGridItem, 0, 0)
        try {
            typedArray.getString(R.styleable.ZenvitecGridItem_zenvitec_grid_item_title)?.let{ setText(it) }
            setIcon(typedArray.getResourceId(R.styleable.ZenvitecGridItem_zenvitec_grid_item_icon_src, R.drawable.bzv_ic_check))
            gridItemTextColor = ContextCompat.getColor(
                context,
                typedArray.getResourceId(
                    R.styleable.ZenvitecGridItem_zenvitec_grid_item_text_color,
                    R.color.zenvitec_grid_item_text_color_default
                )
            )
            gridItemBackgroundColor = ContextCompat.getColor(
                context,
                typedArray.getResourceId(
                    R.styleable.ZenvitecGridItem_zenvitec_grid_item_bg_color,
                    R.color.zenvitec_grid_item_bg_color_default
                )
            )
        } finally {
            typedArray.recycle()
        }

        // The text color is applied here because it is only resolved inside the try block; the
        // background color takes effect through updateBackgroundDrawable instead.
        titleView.setTextColor(gridItemTextColor)

        // Needed so that touches produce press and click events, which drive setPressed and
        // performClick.
        isClickable = true
        isFocusable = true

        updateBackgroundDrawable()
    }

    private fun validateAttributes(attrs: AttributeSet?) {
        // The checks form an else-if chain, so only the first matching problem is logged; for
        // example, a layout that sets both background and padding logs just the background
        // warning. Nothing is changed, because the warning is advisory.
        attrs?.apply {
            if (getAttributeValue(NAMESPACE_ANDROID, "background") != null) {
                BuzzLog.w(TAG, "do not set the background; ZenvitecGridItem manages its own background drawable.")
            } else if (getAttributeValue(NAMESPACE_ANDROID, "padding") != null
                || getAttributeValue(NAMESPACE_ANDROID, "paddingLeft") != null
                || getAttributeValue(NAMESPACE_ANDROID, "paddingTop") != null
                || getAttributeValue(NAMESPACE_ANDROID, "paddingRight") != null
                || getAttributeValue(NAMESPACE_ANDROID, "paddingBottom") != null
                || getAttributeValue(NAMESPACE_ANDROID, "paddingHorizontal") != null
                || getAttributeValue(NAMESPACE_ANDROID, "paddingVertical") != null) {
                BuzzLog.w(TAG, "Do not set padding; ZenvitecGridItem manages its own padding.")
            } else if (getAttributeValue(NAMESPACE_ANDROID, "textAppearance") != null) {
                BuzzLog.w(TAG, "Do not set textAppearance; ZenvitecGridItem manages its own textAppearance")
            }
        }
    }

    fun setText(@StringRes resId: Int) {
        titleView.text = context.getString(resId)
    }

    fun setText(text: String) {
        titleView.text = text
    }

    fun setTextColor(@ColorInt colorInt: Int) {
        gridItemTextColor = colorInt
        titleView.setTextColor(gridItemTextColor)
    }

    fun setTextColorRes(@ColorRes colorRes: Int) {
        gridItemTextColor = ContextCompat.getColor(context, colorRes)
        titleView.setTextColor(gridItemTextColor)
    }

    /**
     * ContextCompat.getDrawable resolves the resource against the current theme.
     */
    fun setIcon(@DrawableRes resId: Int) {
        iconView.setImageDrawable(ContextCompat.getDrawable(context, resId))
    }

    fun setIcon(drawable: Drawable?) {
        iconView.setImageDrawable(drawable)
    }

    /**
     * The oval is replaced rather than recolored, and its visibility is left as it was, so the new
     * color shows the next time the cell is pressed or selected, or at once if it already is.
     */
    fun setSelectedBackgroundColor(@ColorInt colorInt: Int) {
        gridItemBackgroundColor = colorInt
        updateBackgroundDrawable()
    }

    fun setSelectedBackgroundColorRes(@ColorRes colorRes: Int) {
        gridItemBackgroundColor = ContextCompat.getColor(context, colorRes)
        updateBackgroundDrawable()
    }

    private fun updateBackgroundDrawable() {
        // A new GradientDrawable is built on each call; an OVAL fills the bounds of
        // backgroundView, so a square view gives a circle.
        gridItemDrawable = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(gridItemBackgroundColor)
        }.also {
            backgroundView.setImageDrawable(it)
        }
    }

    /**
     * Besides updating the selected state, this refreshes the title style and shows the oval when
     * the cell is either pressed or selected. For example, passing false while a finger is still
     * down keeps the oval visible.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (isSelected != selected) {
            isSelected = selected
            refreshDrawableState()
        }
        updateTextAppearance()
        backgroundView.visibility = if (isPressed || isSelected) {
            VISIBLE
        } else {
            INVISIBLE
        }
    }

    // The circular background is shown only while pressed or selected
    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        // This uses the incoming pressed flag rather than isPressed, so visibility reflects the
        // new state; releasing a selected cell keeps the oval visible.
        backgroundView.visibility = if (pressed || isSelected) {
            VISIBLE
        } else {
            INVISIBLE
        }
    }

    /**
     * Selected cells use bzv_h8_bold and the others use bzv_h8; these are the only text
     * appearances this class gives the title.
     */
    private fun updateTextAppearance() {
        if (isSelected) {
            titleView.setTextAppearance(context, R.style.bzv_h8_bold)
        } else {
            titleView.setTextAppearance(context, R.style.bzv_h8)
        }
    }

    /**
     * Selection is toggled before the click listeners run, so a listener that reads isSelected
     * sees the new state.
     */
    override fun performClick(): Boolean {
        isSelected = !isSelected
        return super.performClick()
    }

    override fun setBackground(background: Drawable?) {
        // Only the drawable stored in gridItemDrawable passes through; any other drawable is
        // logged and ignored.
        if (background != gridItemDrawable) {
            BuzzLog.w(TAG, "Do not set the background; ZenvitecGridItem manages its own background drawable.")
        } else {
            super.setBackground(background)
        }
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        // All four sides must match. For example, if the dimensions resolve to 16 and 8 px,
        // setPadding(16, 8, 16, 8) is applied while setPadding(0, 0, 0, 0) only logs a warning.
        if (left != horizontalPadding || top != verticalPadding || right != horizontalPadding || bottom != verticalPadding) {
            BuzzLog.w(TAG, "Do not set padding; ZenvitecGridItem manages its own padding")
        } else {
            super.setPadding(left, top, right, bottom)
        }
    }
}
