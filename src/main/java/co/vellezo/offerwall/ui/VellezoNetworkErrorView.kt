package co.vellezo.offerwall.ui

import android.content.Context
import android.view.View
import android.widget.FrameLayout

/**
 * Same contract as VellezoErrorView, as a separate type for network failures.
 */
abstract class VellezoNetworkErrorView(context: Context) : FrameLayout(context) {

    abstract fun setOnRetryListener(onRetryListener: OnRetryListener)

    fun hide() {
        visibility = View.GONE
    }

    interface OnRetryListener {
        fun onRetry()
    }
}
