/*
 * Shows an ad's web creative in a WebView and reports load, impression and click events to an
 * optional HtmlAdEventListener. show() checks that the creative is a CreativeWeb, restarts
 * impression tracking and skips the reload when the same HTML already finished loading; otherwise
 * loadCreative sizes and configures the WebView and loads the HTML. When the page finishes,
 * injected JavaScript counts the body's child nodes and calls back through bzvJsInterface, which
 * decides between loaded and failed. The ImpressionTracker fires the shared impress listener,
 * which sends impression URLs once per ad, and short taps send click beacons. Set the listener,
 * session id and launcher before show(), and call onDestroy() when the view is done.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.ad.CampaignEventDispatcher
import com.zenvitec.buzzad.benefit.core.ad.ImpressionUrlBuilder
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.core.models.CreativeWeb
import com.zenvitec.buzzad.benefit.presentation.LaunchInfo
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.common.ImpressionTracker
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.browser.BuzzAdWebChromeClient

/**
 * HtmlAdView is View to show HTML Creative
 */
class HtmlAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Load results may arrive directly from show(), from the WebViewClient on an error, or posted
     * from the JavaScript interface after the page finishes.
     */
    interface HtmlAdEventListener {
        fun onHtmlLoaded()
        fun onHtmlLoadFailed(throwable: Throwable)
        fun onImpressed()
        fun onClicked()
    }

    /**
     * A var because resetImpressionTracker replaces it on every show() call.
     */
    private var impressionTracker: ImpressionTracker
    private var eventListener: HtmlAdEventListener? = null

    private val webView: WebView
    private val contentView: View
    /**
     * HTML of the last creative whose page finished loading; null until the first onPageFinished,
     * so the first show() with non-null HTML always loads.
     */
    private var html: String? = null

    /**
     * Set by show() and read later by impressions, click beacons and URL launches, so those always
     * use the most recently shown ad.
     */
    private var ad: Ad? = null
    /**
     * When null, navigation from the creative falls back to the launcher of the BuzzAdBenefitBase
     * instance.
     */
    var launcher: Launcher? = null
    /**
     * Attached to every impression URL that requestImpressions builds.
     */
    private var sessionId: String? = null

    private val campaignEventDispatcher: CampaignEventDispatcher =
        BuzzAdBenefitBase.getInstance().core.campaignEventDispatcher
    /**
     * Property initializers run in declaration order, so this listener already exists when the
     * init block below creates the first tracker.
     */
    private val impressListener = createImpressListener()

    init {
        impressionTracker = ImpressionTracker(this, impressListener)
        contentView = LayoutInflater.from(context).inflate(R.layout.bzv_view_html_ad, this)
        webView = contentView.findViewById(R.id.webView)
    }

    /**
     * Releases only the current tracker; a later show() creates a new one.
     */
    fun onDestroy() {
        impressionTracker.destroy()
    }

    fun setSessionId(sessionId: String?) {
        this.sessionId = sessionId
    }

    fun setOnHtmlAdEventListener(htmlAdEventListener: HtmlAdEventListener) {
        eventListener = htmlAdEventListener
    }

    @SuppressLint("CheckResult")
    fun show(ad: Ad) {
        // A non-web creative is rejected before the tracker or the stored ad change.
        if (ad.creative !is CreativeWeb) {
            eventListener?.onHtmlLoadFailed(IllegalArgumentException("Invalid Ad type"))
            return
        }

        // Starts a fresh tracker, so the impression check runs again for the ad set next.
        resetImpressionTracker()

        this.ad = ad
        val creative = ad.creative

        // The same HTML already finished loading, so the WebView keeps its page and loading is
        // reported at once; the tracker was still reset above.
        if (creative.html == html) {
            eventListener?.onHtmlLoaded()
            return
        }

        loadCreative(creative, webView)
    }

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility", "AddJavascriptInterface")
    private fun loadCreative(creative: CreativeWeb, webView: WebView) {
        // "H, w:h" makes the height follow the width; for a 320x50 creative, a 640 px wide view
        // gets 100 px of height.
        val params = (webView.layoutParams as ConstraintLayout.LayoutParams)
        params.dimensionRatio = "H, ${creative.width}:${creative.height}"
        webView.layoutParams = params

        webView.invalidate()
        webView.clearCache(true)
        webView.settings.domStorageEnabled = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        webView.settings.setSupportMultipleWindows(true)
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.javaScriptEnabled = true

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            // Mixed content mode is only available from Lollipop (api 21)
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        // Replaced on every load; the callbacks capture this call's creative.
        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)

                // A null error gives a failure whose message is empty.
                eventListener?.onHtmlLoadFailed(RuntimeException(error?.toString() ?: ""))
            }

            // Navigations are passed to the launcher with the current ad attached; true stops the
            // WebView from loading the URL itself, and a null URL or a launch exception leaves the
            // URL to the default handling.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null) {
                    try {
                        (launcher ?: BuzzAdBenefitBase.getInstance().launcher).launch(
                            context, LaunchInfo.Builder(Uri.parse(url))
                                .ad(ad)
                                .build()
                        )
                        return true
                    } catch (_: Exception) {
                        // fall back to the default handling
                    }
                }

                return super.shouldOverrideUrlLoading(view, url)
            }

            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // The request-based overload delegates to the string one, so both API paths launch
                // URLs the same way.
                return shouldOverrideUrlLoading(webView, request?.url?.toString())
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // html is recorded only here, so calling show() again with the same HTML while a
                // load is still running reloads the page.
                html = creative.html
                webView.loadUrl("javascript: var count = document.body.childNodes; bzvJsInterface.childCount(count.length);")
            }
        }

        // The name must match the bzvJsInterface object used by the script in onPageFinished.
        // JavascriptInterface methods run off the UI thread, so results are posted to the view's
        // thread.
        webView.addJavascriptInterface(object : HtmlJavascriptInterface() {
            @JavascriptInterface
            override fun childCount(count: Int) {
                // An empty body, with no child nodes, counts as a failed load.
                if (count > 0) {
                    post {
                        eventListener?.onHtmlLoaded()
                    }
                } else {
                    post {
                        eventListener?.onHtmlLoadFailed(RuntimeException("empty response"))
                    }
                }
            }
        }, "bzvJsInterface")

        webView.webChromeClient = BuzzAdWebChromeClient()
        webView.loadDataWithBaseURL(null, creative.html, "text/html", "UTF-8", null)

        // A tap is an ACTION_UP within 500 ms of its down event; down at 1000 ms and up at 1300 ms
        // gives 300 ms, which counts as a click. Returning false lets the WebView still handle the
        // touch.
        webView.setOnTouchListener { _, event ->
            val duration = event.eventTime - event.downTime
            if (event.action == MotionEvent.ACTION_UP && duration < 500L) {
                requestClickBeacons()

                eventListener?.onClicked()
            }
            return@setOnTouchListener false
        }
    }

    /**
     * Marks the ad as impressed before sending, then builds each impression URL with the current
     * session id.
     */
    private fun requestImpressions() {
        ad?.let { currentAd ->
            currentAd.markAsImpressed()
            currentAd.impressionUrls.forEach {
                campaignEventDispatcher.requestImpression(
                    ImpressionUrlBuilder.Builder(it)
                        .sessionId(sessionId)
                        .build()
                )
            }
        }
    }

    /**
     * Sends every beacon on each qualifying tap; repeated taps send them again.
     */
    private fun requestClickBeacons() {
        ad?.let { currentAd ->
            currentAd.clickBeacons.forEach {
                campaignEventDispatcher.requestClickBeacon(it)
            }
        }
    }

    private fun resetImpressionTracker() {
        impressionTracker.destroy()
        impressionTracker = ImpressionTracker(this, impressListener)
    }

    /**
     * isImpressed != true also passes when no ad is set; requestImpressions then sends nothing,
     * but onImpressed is still called.
     */
    private fun createImpressListener(): ImpressionTracker.OnImpressListener {
        return ImpressionTracker.OnImpressListener { view ->
            if (ad?.isImpressed != true) {
                requestImpressions()

                eventListener?.onImpressed()
            }
        }
    }

    abstract class HtmlJavascriptInterface {
        @JavascriptInterface
        abstract fun childCount(count: Int)
    }

    companion object
}
