/*
 * Default network-error screen: inflates its layout and forwards retry-button clicks to the
 * listener. When the SDK's publisher module is available, it also swaps the button image for the
 * one configured there.
 */
package co.vellezo.offerwall.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.R

class DefaultNetworkErrorView(context: Context) : VellezoNetworkErrorView(context) {
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.vellezo_view_network_error, null)
        // Without a shared instance or module, the image from the layout is kept.
        VellezoInternal.shared?.pubAppModule?.let { config ->
            val btnRetry = view.findViewById<View>(R.id.btn_retry) as ImageButton
            btnRetry.setImageResource(config.networkErrorViewDrawableResId)
        }
        addView(view)
    }

    override fun setOnRetryListener(onRetryListener: OnRetryListener) {
        (findViewById<View>(R.id.btn_retry) as ImageButton).setOnClickListener {
            onRetryListener.onRetry()
        }
    }
}
