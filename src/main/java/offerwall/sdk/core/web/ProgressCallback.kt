/*
 * Animates the activity's load bar from its current value to each new progress over 200 ms. The
 * animator is kept on the web view, so the next update or a new page start can cancel it.
 */
package offerwall.sdk.core.web

import android.animation.ObjectAnimator
import android.app.Activity
import android.widget.ProgressBar
import kr.alreto.offerwall.R
import kr.alreto.offerwall.widget.NewspicWebView

/**
 * Moves the header's load bar to the page's load progress; at 100 the load is over.
 */
class ProgressCallback(private val webView: NewspicWebView) : (Int) -> Unit {

    override fun invoke(newProgress: Int) {
        val bar = (webView.context as Activity).findViewById<ProgressBar>(R.id.progress_newspic_page) ?: return
        webView.progressAnimator?.cancel()
        webView.progressAnimator = ObjectAnimator.ofInt(bar, "progress", bar.progress, newProgress).setDuration(200L).also { it.start() }
        // Checking the loading flag means the finish is reported once per load, even when 100
        // arrives more than once.
        if (newProgress >= 100 && webView.progress) {
            webView.pageChanged?.invoke(false)
        }
    }
}
