/*
 * Keeps the web view's loading flag in step with page starts and ends, and shows the activity's
 * load bar only while that flag is true.
 */
package offerwall.sdk.core.web

import android.app.Activity
import android.view.View
import android.widget.ProgressBar
import kr.alreto.offerwall.R
import kr.alreto.offerwall.widget.NewspicWebView

/**
 * Shows the header's load bar while a page loads.
 */
class PageChangedCallback(private val webView: NewspicWebView) : (Boolean) -> Unit {

    override fun invoke(loading: Boolean) {
        webView.progress = loading
        val bar = (webView.context as Activity).findViewById<ProgressBar>(R.id.progress_newspic_page) ?: return
        if (loading) {
            // A new load stops the running progress animation and resets the bar to 0.
            webView.progressAnimator?.cancel()
            bar.progress = 0
        }
        bar.visibility = if (loading) View.VISIBLE else View.GONE
    }
}
