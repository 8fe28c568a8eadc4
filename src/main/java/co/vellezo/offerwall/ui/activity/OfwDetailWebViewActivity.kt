/*
 * In-app browser screen that shows one URL under the offerwall toolbar, with back navigation
 * through the page history.
 */
package co.vellezo.offerwall.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import co.vellezo.offerwall.ui.base.BaseActivity

/** An in-app browser for the "url" extra, titled with the "title" extra. */
open class OfwDetailWebViewActivity : BaseActivity() {
    lateinit var webView: WebView
        protected set

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to another app.
            webViewClient = WebViewClient()
        }
        setOfwContentView(webView, intent.getStringExtra("title") ?: "", true)
        // Without a url extra the page stays blank.
        intent.getStringExtra("url")?.let { webView.loadUrl(it) }
    }

    override fun onBackPressed() {
        // Back first walks the page history and closes the screen only at its start.
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
