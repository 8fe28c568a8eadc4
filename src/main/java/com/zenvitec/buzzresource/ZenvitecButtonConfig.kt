/*
 * Holds the immutable colors and corner radius a ZenvitecButton draws with, and is made only
 * through the nested Builder. The Builder reads its defaults from app resources when created, and
 * each setter overwrites one value and returns the same builder for chaining. build copies the
 * current values into a new config.
 */
package com.zenvitec.buzzresource

import android.content.Context
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

class ZenvitecButtonConfig private constructor(
    @ColorInt val defaultButtonColor: Int,
    @ColorInt val pressedButtonColor: Int,
    @ColorInt val rippleButtonColor: Int,
    @ColorInt val defaultTextColor: Int,
    @ColorInt val pressedTextColor: Int,
    val cornerRadius: Float
) {
    /**
     * Needs a Context only to resolve default resources at construction; the builder can be
     * reused, and each build reflects the values set so far.
     */
    class Builder(context: Context) {

        @ColorInt
        private var defaultButtonColor: Int =
            ContextCompat.getColor(context, R.color.bz_background_overlay_lightest)

        @ColorInt
        private var pressedButtonColor: Int =
            ContextCompat.getColor(context, R.color.bz_background_overlay_pressed)

        @ColorInt
        private var rippleButtonColor: Int =
            ContextCompat.getColor(context, R.color.bz_background_overlay_ripple)

        @ColorInt
        private var defaultTextColor: Int =
            ContextCompat.getColor(context, R.color.bz_text_base)

        /**
         * Uses the same resource as defaultTextColor, so pressed text looks unchanged unless this
         * is set.
         */
        @ColorInt
        private var pressedTextColor: Int =
            ContextCompat.getColor(context, R.color.bz_text_base)

        /**
         * In pixels, because getDimension converts the dimension resource for the current display.
         */
        private var cornerRadius: Float =
            context.resources.getDimension(R.dimen.bzv_corner_radius_8)

        fun defaultButtonColor(@ColorInt defaultButtonColor: Int) = apply {
            this.defaultButtonColor = defaultButtonColor
        }

        fun pressedButtonColor(@ColorInt pressedButtonColor: Int) = apply {
            this.pressedButtonColor = pressedButtonColor
        }

        fun rippleButtonColor(@ColorInt rippleButtonColor: Int) = apply {
            this.rippleButtonColor = rippleButtonColor
        }

        fun defaultTextColor(@ColorInt defaultTextColor: Int) = apply {
            this.defaultTextColor = defaultTextColor
        }

        fun pressedTextColor(@ColorInt pressedTextColor: Int) = apply {
            this.pressedTextColor = pressedTextColor
        }

        fun cornerRadius(cornerRadius: Float) = apply {
            this.cornerRadius = cornerRadius
        }

        fun build(): ZenvitecButtonConfig {
            return ZenvitecButtonConfig(
                defaultButtonColor,
                pressedButtonColor,
                rippleButtonColor,
                defaultTextColor,
                pressedTextColor,
                cornerRadius
            )
        }
    }
}
