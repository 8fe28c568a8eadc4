package com.weltabex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.weltabex.common.logging.AppLogger;
import com.weltabex.utils.StringUtil;

public class CustomWebView extends WebView {
    WebViewCallback callback;

    public void init() {
        setBackgroundColor(Color.parseColor("#302f34"));
        getSettings().setJavaScriptEnabled(true);
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setUseWideViewPort(true);
        // This encoding applies only to pages that declare no charset of their own.
        getSettings().setDefaultTextEncodingName("euc-kr");
        // Together with clearCache(true) below, every load is fetched from the network rather than
        // from cache.
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        getSettings().setDomStorageEnabled(true);
        getSettings().setAllowContentAccess(true);
        setWebViewClient(new CustomWebViewClient(this));
        setWebChromeClient(new CustomWebChromeClient(this));

        setDrawingCacheEnabled(false);
        clearCache(true);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(true);
        // The view cannot take focus from a touch, so requestFocus only succeeds outside touch
        // mode.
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

    /**
     * Loads nothing when StringUtil.isEmpty reports the URL as empty. Surrounding whitespace is
     * trimmed before loading and logging.
     */
    public void loadTrimmedUrl(String url) {
        if (!StringUtil.isEmpty(url)) {
            String trimUrl = url.trim();
            loadUrl(trimUrl);
            AppLogger.INSTANCE.log("CustomWebView", ">>> CustomWebView:" + trimUrl);
        }
    }
}
