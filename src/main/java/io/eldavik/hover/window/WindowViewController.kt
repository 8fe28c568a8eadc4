/*
 * Shows views in their own overlay windows above other apps and moves them by rewriting their
 * window layout params. addView has to run before moveViewTo, which only works on views that carry
 * the WindowManager.LayoutParams that addView sets.
 */
package io.eldavik.hover.window

import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.WindowManager

/**
 * Puts views into their own windows over other apps and moves them.
 */
class WindowViewController(private val windowManager: WindowManager) {

    fun addView(width: Int, height: Int, isTouchable: Boolean, view: View) {
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            @Suppress("DEPRECATION")
            WindowManager.LayoutParams.TYPE_PHONE
        }
        // Without FLAG_NOT_TOUCHABLE, touches land on the view; in every case FLAG_NOT_FOCUSABLE
        // leaves key input with the app beneath.
        val touchFlag = if (isTouchable) 0 else WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        val params = WindowManager.LayoutParams(
            width,
            height,
            type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or touchFlag,
            PixelFormat.TRANSLUCENT
        )
        // Top-start gravity makes x and y offsets from the top-left corner, which is how
        // moveViewTo sets them.
        params.gravity = Gravity.TOP or Gravity.START
        windowManager.addView(view, params)
    }

    fun moveViewTo(view: View, x: Int, y: Int) {
        val params = view.layoutParams as? WindowManager.LayoutParams ?: return
        params.x = x
        params.y = y
        windowManager.updateViewLayout(view, params)
    }

    fun removeView(view: View) {
        // A view that was never added, or was already removed, is skipped.
        if (view.parent != null || view.isAttachedToWindow) {
            windowManager.removeView(view)
        }
    }
}
