package offerwall.sdk.core.web

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import kr.alreto.offerwall.widget.NewspicWebView
import java.net.URISyntaxException

/**
 * Reports page starts and finishes to the web view, and hands links that are not web pages
 * (market:, intent:, tel: ...) to the apps that open them.
 */
class OfferwallWebViewClient(private val webView: NewspicWebView) : WebViewClient() {

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        webView.pageChanged?.invoke(true)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        webView.pageChanged?.invoke(false)
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val uri = request.url
        if (uri.scheme == "http" || uri.scheme == "https") {
            return false
        }
        try {
            // An intent: link names its own intent; it may open only what a browser could.
            val intent = if (uri.scheme == "intent") Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME).apply {
                addCategory(Intent.CATEGORY_BROWSABLE)
                component = null
                selector = null
            } else Intent(Intent.ACTION_VIEW, uri)
            view.context.startActivity(intent)
        } catch (ignored: ActivityNotFoundException) {
        } catch (ignored: URISyntaxException) {
        }
        return true
    }
}
