/*
 * Hosts a WebView that opens the campaign's click-through address as soon as the component is
 * built. Setup runs in the init block after the view is added, and loading starts at the end of
 * that setup. The page request therefore uses whatever click-through value the store holds at
 * construction. Links with an http or https scheme load inside the view; any other scheme is not
 * loaded and is reported to the store as a landing-to-browser action. show, hide, pause and resume
 * are driven from outside, and store updates are accepted but ignored.
 */
package com.zenvitec.buzzvideo.components.webview

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zenvitec.buzzvideo.R
import com.zenvitec.buzzvideo.components.UiComponent
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.LandingAction
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.redux.StoreSubscriber

@SuppressLint("SetJavaScriptEnabled")
internal class WebViewComponent<T : BuzzVideoAppStateContainer>(
    container: ViewGroup,
    private val store: Store<T>
) : UiComponent, StoreSubscriber<T> {

    private val webView: WebView = LayoutInflater.from(container.context).inflate(
        R.layout.bz_video_component_webview,
        container,
        false
    ) as WebView

    init {
        container.addView(webView)
        configureWebView(webView)
    }

    private fun configureWebView(webView: WebView) {
        webView.isFocusableInTouchMode = true
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        webView.isVerticalScrollBarEnabled = true

        val webSettings = webView.settings
        webSettings.domStorageEnabled = true
        webSettings.javaScriptEnabled = true
        webSettings.defaultTextEncodingName = "UTF-8"
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        // Fixed at 100 percent, so page text is drawn at its own size.
        webSettings.textZoom = 100
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(false)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        webView.webViewClient = object: WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, uri: String?): Boolean {
                // A null scheme, as for a link without one, fails both comparisons and goes to the
                // store.
                val scheme = Uri.parse(uri).scheme
                return if ("http".equals(scheme, ignoreCase = true) || "https".equals(scheme, ignoreCase = true)) {
                    false
                } else {
                    //dispatch action
                    store.dispatch(LandingAction.LandingToBrowser)
                    // Returning true stops the WebView from loading the link itself.
                    true
                }
            }
        }

        //load vast click through
        webView.loadUrl(store.state.buzzVideoState().campaignState.vastClickThrough)
    }

    override val containerId: Int
        get() = webView.id

    fun hide() {
        webView.visibility = View.GONE
    }

    fun pause() {
        webView.onPause()
    }

    override fun registerStore() {
        store.subscribe(this)
    }

    override fun releaseStore() {
        store.unsubscribe(this)
    }

    fun resume() {
        webView.onResume()
    }

    fun show() {
        webView.visibility = View.VISIBLE
    }

    override fun newState(state: T) {

    }
}
