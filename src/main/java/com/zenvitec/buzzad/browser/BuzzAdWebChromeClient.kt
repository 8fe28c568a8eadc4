package com.zenvitec.buzzad.browser

import android.os.Message
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The SDK's web chrome client for ad creatives: a window the page opens (window.open, a link with
 * a target) is shown in the SDK's browser instead of a new window.
 */
class BuzzAdWebChromeClient : WebChromeClient() {
    override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
        val context = view.context
        val window = WebView(context)
        window.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
                BuzzAdBrowser.getInstance(context).open(url)
                webView.destroy()
                return true
            }
        }
        (resultMsg.obj as WebView.WebViewTransport).webView = window
        resultMsg.sendToTarget()
        return true
    }
}
