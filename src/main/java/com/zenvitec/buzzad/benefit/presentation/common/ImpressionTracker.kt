package com.zenvitec.buzzad.benefit.presentation.common

import android.view.View

/**
 * Tells its listener once, the first time the view is visible by at least [minVisibleRatio] of
 * its area.
 */
class ImpressionTracker(
    private val view: View,
    minVisibleRatio: Float,
    private val onImpressListener: OnImpressListener,
) {
    fun interface OnImpressListener {
        fun onImpressed(view: View)
    }

    var isImpressed: Boolean = false
        private set

    private val visibilityTracker = VisibilityTracker(view, minVisibleRatio)

    constructor(view: View, onImpressListener: OnImpressListener) :
        this(view, DEFAULT_MIN_VISIBLE_RATIO, onImpressListener)

    init {
        visibilityTracker.addOnVisibilityChangeListener { visible -> if (visible) impress() }
        // A view already on screen counts at once.
        if (visibilityTracker.isVisible) {
            impress()
        }
    }

    private fun impress() {
        if (!isImpressed) {
            isImpressed = true
            visibilityTracker.destroy()
            onImpressListener.onImpressed(view)
        }
    }

    fun destroy() {
        visibilityTracker.destroy()
    }

    companion object {
        const val DEFAULT_MIN_VISIBLE_RATIO = 0.5f
    }
}
