/*
 * Renders a text view as a button whose background and text color come from a
 * ZenvitecButtonConfig. applyConfig runs once in the constructor and again on each assignment of
 * the config. Each time, it rebuilds a fresh background drawable and text ColorStateList from the
 * config's colors and corner radius. On API 21 and up the background is a RippleDrawable; below
 * that it is a StateListDrawable that swaps fills on press.
 */
package com.zenvitec.buzzresource

import android.annotation.TargetApi
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.util.AttributeSet
import android.util.StateSet
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView

open class ZenvitecButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * The initializer runs before init, so applyConfig there sees the default config; the setter
     * is not called for this initial value.
     */
    var zenvitecButtonConfig: ZenvitecButtonConfig = ZenvitecButtonConfig.Builder(context).build()
        set(value) {
            field = value
            applyConfig()
        }

    init {
        applyConfig()
    }

    private fun applyConfig() {
        background = buildBackgroundDrawable(
            zenvitecButtonConfig.defaultButtonColor,
            zenvitecButtonConfig.pressedButtonColor,
            zenvitecButtonConfig.rippleButtonColor
        )
        setTextColor(buildColorStateList(
            zenvitecButtonConfig.defaultTextColor,
            zenvitecButtonConfig.pressedTextColor
        ))
    }

    private fun buildBackgroundDrawable(@ColorInt defaultColor: Int, @ColorInt pressedColor: Int, @ColorInt rippleColor: Int): Drawable {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            buildRippleBackgroundDrawable(defaultColor, pressedColor, rippleColor)
        } else {
            buildStateListBackgroundDrawable(defaultColor, pressedColor)
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun buildRippleBackgroundDrawable(@ColorInt defaultColor: Int, @ColorInt pressedColor: Int, @ColorInt rippleColor: Int): Drawable {
        val defaultDrawable = GradientDrawable().apply {
            setColor(defaultColor)
            this.cornerRadius = zenvitecButtonConfig.cornerRadius
        }
        val pressedDrawable = GradientDrawable().apply {
            setColor(pressedColor)
            this.cornerRadius = zenvitecButtonConfig.cornerRadius
        }
        // The third argument is the mask, which is not drawn itself and only limits where the
        // ripple appears, so on this path the rounded pressed shape clips the ripple.
        return RippleDrawable(ColorStateList.valueOf(rippleColor), defaultDrawable, pressedDrawable)
    }

    private fun buildStateListBackgroundDrawable(@ColorInt defaultColor: Int, @ColorInt pressedColor: Int): Drawable {

        val defaultDrawable = GradientDrawable().apply {
            setColor(defaultColor)
            this.cornerRadius = zenvitecButtonConfig.cornerRadius
        }
        val pressedDrawable = GradientDrawable().apply {
            setColor(pressedColor)
            this.cornerRadius = zenvitecButtonConfig.cornerRadius
        }
        return StateListDrawable().apply {
            // The first matching state wins, so pressed must be added before the wildcard, which
            // matches every state.
            addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)
            addState(StateSet.WILD_CARD, defaultDrawable)
        }
    }

    private fun buildColorStateList(@ColorInt defaultColor: Int, @ColorInt pressedColor: Int): ColorStateList {

        val states = arrayOf(
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf(-android.R.attr.state_pressed)
        )
        val colors = intArrayOf(
            pressedColor,
            defaultColor
        )

        return ColorStateList(states, colors)
    }
}
