package com.zenvitec.buzzad.browser

import android.webkit.WebView

/**
 * A JavaScript interface the browser adds to its page under interfaceName.
 */
abstract class BuzzAdJavascriptInterface(protected val webView: WebView) {
    abstract val interfaceName: String
}
