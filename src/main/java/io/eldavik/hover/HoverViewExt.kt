package io.eldavik.hover

import android.content.Context
import android.graphics.Point
import android.view.WindowManager

fun Context.getScreenSize(): Point {
    val size = Point()
    (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getSize(size)
    return size
}

/**
 * Returns the status bar height for this specific [Context].
 */
fun Context.getStatusBarHeight(): Int {
    // getIdentifier returns 0 when the platform has no status_bar_height dimension, so the height
    // falls back to 0.
    return resources.getIdentifier("status_bar_height", "dimen", "android")
        .takeIf { it > 0 }
        ?.let { resources.getDimensionPixelSize(it) }
        ?: 0
}

/**
 * Returns the center position of this point using the given tab size.
 */
fun Point.getCenterPosition(tabSize: Int): Point {
    // Adds half the tab size to each axis, truncated: (10, 20) with tabSize 45 gives (32, 42).
    val centerX = x + (0.5f * tabSize).toInt()
    val centerY = y + (0.5f * tabSize).toInt()
    return Point(centerX, centerY)
}
