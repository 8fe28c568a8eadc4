/*
 * Configures a WebView in both constructors and passes its page events to one optional
 * WebViewCallback. Two nested clients keep a reference to the view. On each event they read its
 * callback field, so a callback set after construction still gets later events. loadTrimmedUrl
 * trims a non-empty URL, then loads and logs it.
 */
package com.weltabex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltabex.common.logging.AppLogger;
import com.weltabex.utils.StringUtil;

public class CustomWebView extends WebView {
    /**
     * Package-visible so the nested clients can read it. It is null until setWebViewCallback is
     * called, and while it is null every event is dropped.
     */
    WebViewCallback callback;

    /**
     * Both constructors call this. Calling it again resets the settings, clears the cache and
     * installs fresh clients.
     */
    public void init() {
        setBackgroundColor(Color.parseColor("#302f34"));
        getSettings().setJavaScriptEnabled(true);
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setUseWideViewPort(true);
        // This encoding applies only to pages that do not declare their own.
        getSettings().setDefaultTextEncodingName("euc-kr");
        // With LOAD_NO_CACHE and clearCache(true) below, each load goes to the network. Every init
        // also deletes cached files on disk.
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        getSettings().setDomStorageEnabled(true);
        getSettings().setAllowContentAccess(true);
        // The clients hold this view, not the callback, so later calls to setWebViewCallback reach
        // them.
        setWebViewClient(new CustomWebViewClient(this));
        setWebChromeClient(new CustomWebChromeClient(this));

        setDrawingCacheEnabled(false);
        clearCache(true);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(true);
        setFocusableInTouchMode(false);
        requestFocus();
    }

    public CustomWebView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private Context context;

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public void setWebViewCallback(WebViewCallback callback) {
        this.callback = callback;
    }

    public void loadTrimmedUrl(String url) {
        // The check runs on the raw string, and the trimmed form is what gets loaded and logged.
        if (!StringUtil.isEmpty(url)) {
            String trimUrl = url.trim();
            loadUrl(trimUrl);
            AppLogger.INSTANCE.log("CustomWebView", ">>> CustomWebView:" + trimUrl);
        }
    }

    /** What the page owner hears: a load started, a load finished, the load's progress. */
    public interface WebViewCallback {
        void webviewUrlLoading(String url);

        /**
         * Unlike webviewUrlLoading, this gets no URL, so a listener that needs it must keep the
         * one from the start event.
         */
        void webviewUrlLoadComplete();

        /**
         * newProgress is WebChromeClient's percentage, from 0 to 100.
         */
        void webviewProgressChanged(int newProgress);
    }

    /** Hands page starts and ends to the view's callback, once one is set. */
    static class CustomWebViewClient extends WebViewClient {
        private final CustomWebView view;

        CustomWebViewClient(CustomWebView view) {
            this.view = view;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            // The superclass handler runs first, then the callback is told of the start.
            super.onPageStarted(webView, url, favicon);
            if (view.callback != null) {
                view.callback.webviewUrlLoading(url);
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            if (view.callback != null) {
                view.callback.webviewUrlLoadComplete();
            }
        }
    }

    /** Hands the load progress to the view's callback, once one is set. */
    static class CustomWebChromeClient extends WebChromeClient {
        private final CustomWebView view;

        CustomWebChromeClient(CustomWebView view) {
            this.view = view;
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            if (view.callback != null) {
                view.callback.webviewProgressChanged(newProgress);
            }
        }
    }
}
