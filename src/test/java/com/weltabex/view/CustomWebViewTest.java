/*
 * Checks that loadTrimmedUrl ignores blank input and loads a URL with its surrounding spaces
 * removed. It also checks that the view's own WebViewClient and WebChromeClient forward page
 * start, progress and finish to its WebViewCallback in that order. The clients are driven by
 * calling them directly through the WebView shadow.
 */
package com.weltabex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomWebViewTest {

    @Test
    public void loadsTheTrimmedUrlAndReportsThePageToItsCallback() {
        CustomWebView view = new CustomWebView(RuntimeEnvironment.getApplication());
        // Each callback is recorded as text, so the whole sequence is compared as one string.
        final List<String> heard = new ArrayList<>();
        view.setWebViewCallback(new CustomWebView.WebViewCallback() {
            @Override
            public void webviewUrlLoading(String url) {
                heard.add("loading " + url);
            }

            @Override
            public void webviewUrlLoadComplete() {
                heard.add("complete");
            }

            @Override
            public void webviewProgressChanged(int newProgress) {
                heard.add("progress " + newProgress);
            }
        });

        view.loadTrimmedUrl("   ");
        // Whitespace-only input loads nothing, so no URL is recorded.
        assertNull(shadowOf(view).getLastLoadedUrl());
        view.loadTrimmedUrl("  http://127.0.0.1/guide  ");
        assertEquals("http://127.0.0.1/guide", shadowOf(view).getLastLoadedUrl());

        // These are the clients CustomWebView installed on itself; start, progress 50 and finish
        // should map to "loading <url>", "progress 50" and "complete".
        shadowOf(view).getWebViewClient().onPageStarted(view, "http://127.0.0.1/guide", null);
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 50);
        shadowOf(view).getWebViewClient().onPageFinished(view, "http://127.0.0.1/guide");
        assertEquals("[loading http://127.0.0.1/guide, progress 50, complete]", heard.toString());
    }
}
