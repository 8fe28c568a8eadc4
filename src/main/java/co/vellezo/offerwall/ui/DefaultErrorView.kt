/*
 * Default error screen: inflates the error layout into this frame and forwards clicks on its retry
 * button to the given listener.
 */
package co.vellezo.offerwall.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import co.vellezo.offerwall.R

class DefaultErrorView(context: Context) : VellezoErrorView(context) {
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.vellezo_view_error, null)
        addView(view)
    }

    override fun setOnRetryListener(onRetryListener: OnRetryListener) {
        (findViewById<View>(R.id.btn_retry) as ImageButton?)?.setOnClickListener {
            onRetryListener.onRetry()
        }
    }
}
