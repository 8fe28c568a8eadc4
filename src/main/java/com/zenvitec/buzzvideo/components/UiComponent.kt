package com.zenvitec.buzzvideo.components

import android.content.Context
import android.util.TypedValue
import android.view.ViewGroup

/**
 * A part of the player's screen: a view with an id in the container, following the store while
 * registered.
 */
interface UiComponent {
    val containerId: Int
    fun registerStore()
    fun releaseStore()
}

/**
 * A view that a component shows or hides.
 */
abstract class UiView(protected val container: ViewGroup) {
    abstract fun getContainerId(): Int
    abstract fun show()
    abstract fun hide()
}

fun dpToPx(context: Context, dp: Int): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()
