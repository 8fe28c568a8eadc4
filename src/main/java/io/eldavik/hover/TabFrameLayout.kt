/*
 * Base FrameLayout for tab views that keeps the tab's window coordinates in two mutable fields,
 * both starting at zero.
 */
package io.eldavik.hover

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.widget.FrameLayout

@SuppressLint("ViewConstructor")
internal abstract class TabFrameLayout(context: Context) : FrameLayout(context) {

    companion object {
        val INITIAL_POSITION = Point(0, 0)
    }

    var xOnWindow = 0
    var yOnWindow = 0
}
