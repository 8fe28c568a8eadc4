/*
 * Builds a WebView in code, turns on JavaScript and adds the install check interface before the
 * page loads, so the page's scripts can reach it. A plain WebViewClient keeps link navigation
 * inside this WebView instead of handing it to another app. Without a URL extra the screen stays
 * blank.
 */
package com.zenvitec.buzzad.browser

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zenvitec.buzzad.browser.js.InstallCheckJavascriptInterface

/**
 * A full-screen WebView on the URL it is given, with the install check interface for the page.
 */
class BuzzAdBrowserActivity : Activity() {
    private lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        val javascriptInterface = InstallCheckJavascriptInterface(webView)
        webView.addJavascriptInterface(javascriptInterface, javascriptInterface.interfaceName)
        setContentView(webView)
        intent.getStringExtra(EXTRA_URL)?.let { webView.loadUrl(it) }
    }

    companion object {
        const val EXTRA_URL = "url"
    }
}
