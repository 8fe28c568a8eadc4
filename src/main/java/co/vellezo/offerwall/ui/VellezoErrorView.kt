/*
 * Base for error screens: subclasses supply retry handling, and hide only sets the view to GONE.
 */
package co.vellezo.offerwall.ui

import android.content.Context
import android.view.View
import android.widget.FrameLayout

abstract class VellezoErrorView(context: Context) : FrameLayout(context) {

    abstract fun setOnRetryListener(onRetryListener: OnRetryListener)

    fun hide() {
        visibility = View.GONE
    }

    interface OnRetryListener {
        fun onRetry()
    }
}
