/*
 * A text label drawn with a transparent, pill-shaped outline whose stroke uses the label's current
 * text color. The outline is rebuilt whenever the size changes or a text color is set, so its
 * rounded ends follow the label's height and its color follows the text. The initializer fixes the
 * padding to dimension resources and the text appearance to bzv_h9. The setBackground, setPadding
 * and setTextAppearance overrides let through only those same values and log a warning otherwise.
 */
package com.zenvitec.buzzresource

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StyleRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.zenvitec.lib.BuzzLog

import kotlin.jvm.JvmOverloads
import kotlin.math.min

class ZenvitecLabel @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    companion object {
        private const val TAG = "ZenvitecLabel"
        private const val NAMESPACE_ANDROID = "http://schemas.android.com/apk/res/android"
    }

    /**
     * Only this exact padding passes the setPadding override, and setPaddingInternal is the path
     * that applies it.
     */
    private val horizontalPadding = resources.getDimensionPixelSize(R.dimen.zenvitec_label_padding_horizontal)
    private val verticalPadding = resources.getDimensionPixelSize(R.dimen.zenvitec_label_padding_vertical)
    /**
     * This is the only style that either setTextAppearance override accepts.
     */
    @StyleRes
    private val textAppearanceResId: Int = R.style.bzv_h9

    /**
     * Holds the last outline built by updateBackground, and setBackground compares incoming
     * drawables against it.
     */
    private var labelDrawable: Drawable? = null

    init {
        // The warnings come first and only log; the padding and appearance calls that follow pass
        // their own guards because they use the expected values.
        validateAttributes(attrs)
        setPaddingInternal()
        setTextAppearanceInternal()
    }

    private fun validateAttributes(attrs: AttributeSet?) {
        attrs?.apply {
            if (getAttributeValue(NAMESPACE_ANDROID, "background") != null) {
                BuzzLog.w(TAG, "Do not set the background; ZenvitecLabel manages its own background drawable.")
            } else if (getAttributeValue(NAMESPACE_ANDROID, "padding") != null
                || getAttributeValue(NAMESPACE_ANDROID, "paddingLeft") != null
                || getAttributeValue(NAMESPACE_ANDROID, "paddingTop") != null
                || getAttributeValue(NAMESPACE_ANDROID, "paddingRight") != null
                || getAttributeValue(NAMESPACE_ANDROID, "paddingBottom") != null
                || getAttributeValue(NAMESPACE_ANDROID, "paddingHorizontal") != null
                || getAttributeValue(NAMESPACE_ANDROID, "paddingVertical") != null) {
                BuzzLog.w(TAG, "Do not set padding; ZenvitecLabel manages its own padding.")
            } else if (getAttributeValue(NAMESPACE_ANDROID, "textAppearance") != null) {
                BuzzLog.w(TAG, "Do not set textAppearance; ZenvitecLabel manages its own textAppearance")
            }
        }
    }

    private fun setPaddingInternal() {
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
    }

    private fun setTextAppearanceInternal() {
        setTextAppearance(context, textAppearanceResId)
    }

    /**
     * The corner radius depends on the final size, so the outline is rebuilt after each resize.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateBackground()
    }

    // Pill-shaped outline stroked in the current text color
    private fun updateBackground() {
        labelDrawable = GradientDrawable().apply {
            setColor(ContextCompat.getColor(context, android.R.color.transparent))
            // Half the shorter side gives fully rounded ends; for example, 120 by 40 px yields a
            // radius of 20. Before layout both sides are 0, which gives square corners.
            cornerRadius = (min(width, height) * 0.5f)
            // currentTextColor is the color for the present state, so with a ColorStateList the
            // stroke keeps that color until the outline is rebuilt.
            setStroke(resources.getDimensionPixelSize(R.dimen.zenvitec_label_stroke_width), currentTextColor)
        }.also {
            // labelDrawable is assigned before this call, so the setBackground guard below would
            // accept this drawable.
            setBackgroundDrawable(it)
        }
    }

    /**
     * The color setters go through setTextColor, so the outline is restroked in the same color.
     */
    fun setColor(@ColorInt color: Int) {
        setTextColor(color)
    }

    fun setColorRes(@ColorRes colorRes: Int) {
        setTextColor(ContextCompat.getColor(context, colorRes))
    }

    fun setColor(colors: ColorStateList?) {
        setTextColor(colors)
    }

    /**
     * Overridden so that any text color change, including one from another caller, also recolors
     * the outline.
     */
    override fun setTextColor(color: Int) {
        super.setTextColor(color)
        updateBackground()
    }

    override fun setTextColor(colors: ColorStateList?) {
        super.setTextColor(colors)
        updateBackground()
    }

    override fun setBackground(background: Drawable?) {
        // Anything other than labelDrawable is logged and ignored.
        if (background != labelDrawable) {
            BuzzLog.w(TAG, "Do not set the background; ZenvitecLabel manages its own background drawable.")
        } else {
            super.setBackground(background)
        }
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        if (left != horizontalPadding || top != verticalPadding || right != horizontalPadding || bottom != verticalPadding) {
            BuzzLog.w(TAG, "Do not set padding; ZenvitecLabel manages its own padding")
        } else {
            super.setPadding(left, top, right, bottom)
        }
    }

    override fun setTextAppearance(resId: Int) {
        // Any style other than bzv_h9 is logged and dropped; the two-argument form below applies
        // the same rule.
        if (resId != textAppearanceResId) {
            BuzzLog.w(TAG, "Do not set textAppearance; ZenvitecLabel manages its own textAppearance")
        } else {
            super.setTextAppearance(resId)
        }
    }

    override fun setTextAppearance(context: Context?, resId: Int) {
        if (resId != textAppearanceResId) {
            BuzzLog.w(TAG, "Do not set textAppearance; ZenvitecLabel manages its own textAppearance")
        } else {
            super.setTextAppearance(context, resId)
        }
    }
}
