/*
 * Extends WebView so that navigation calls act on a popup web view exposed by the chrome client
 * whenever one exists, and fall back to this view otherwise. Each navigation first cancels any
 * pending dialog result held by the chrome client. loadUrl turns typed text into a URL or a web
 * search. configureSettings runs from every constructor and installs the settings, the JavaScript
 * bridge and both clients. destroy sets a flag that makes reload and loadUrl do nothing
 * afterwards.
 */
package kr.alreto.offerwall.widget

import android.animation.Animator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import offerwall.sdk.core.util.DeviceUtils
import offerwall.sdk.core.web.ChromeClient
import offerwall.sdk.core.web.OfferwallInterface
import offerwall.sdk.core.web.OfferwallWebViewClient
import offerwall.sdk.core.web.PageChangedCallback
import offerwall.sdk.core.web.ProgressCallback

@SuppressLint("SetJavaScriptEnabled")
class NewspicWebView : WebView {
  constructor(context: Context) : super(context) {
    configureSettings()
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    configureSettings()
  }

  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    configureSettings()
  }

  /**
   * The setter passes the client to the WebView, so assigning this property is what installs it.
   */
  var webViewClient: OfferwallWebViewClient? = null
    set(value) {
      field = value
      setWebViewClient(field)
    }
  /**
   * The chrome client also supplies the popup web view, the custom view and the pending dialog
   * result that the navigation methods below check.
   */
  var chromeClient: ChromeClient? = null
    set(value) {
      field = value
      setWebChromeClient(field)
    }
  var progress = false
  var progressAnimator: Animator? = null
  var pageChanged: ((Boolean) -> Unit)? = null
  var progressChanged: ((Int) -> Unit)? = null
  var scrollChanged: ((Int, Int, Int, Int) -> Unit)? = null

  /**
   * Set only by destroy; once it is true, reload and loadUrl do nothing.
   */
  var destroy = false

  /**
   * 스크롤 변경을 scrollChanged 콜백에 전달합니다.
   */
  public override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
    super.onScrollChanged(l, t, oldl, oldt)
    scrollChanged?.invoke(l, t, oldl, oldt)
  }

  /**
   * webView를 리로드합니다.
   */
  override fun reload() {
    if (!destroy) {
      cancelPendingDialog()
      // A popup web view takes priority, so reload refreshes the popup rather than this page.
      if (chromeClient?.webView() != null) {
        chromeClient?.webView()?.reload()
      } else {
        super.reload()
      }
    }
  }

  /**
   * webView가 가진 url을 반환합니다.
   *
   * @return 현재 url 을 반환합니다.
   */
  override fun getUrl(): String? =
      if (chromeClient?.webView() != null) {
        chromeClient?.webView()?.url
      } else {
        super.getUrl()
      }

  /**
   * 존재하는 팝업을 있다면 모두 취소합니다.
   */
  fun cancelPendingDialog() {
    if (chromeClient?.pendingResult != null) {
      chromeClient?.pendingResult?.cancel()
    }
    // Cleared even when it was already null, so after any navigation the chrome client holds no
    // pending result.
    this@NewspicWebView.chromeClient?.pendingResult = null
  }

  /**
   * 웹뷰가 뒤로 갈 수 없는 히스토리에 도달했으면 false를 반환합니다.
   *
   * @return true는 웹뷰가 뒤로 갈 수 있다는 의미이며, false는 웹뷰가 첫번째 히스토리입니다.
   */
  override fun canGoBack(): Boolean =
      chromeClient?.webView() != null || chromeClient?.customView != null || super.canGoBack()

  /**
   * 웹뷰가 뒤로 갈 수 있다면 이전 히스토리로 이동합니다.
   * 팝업 웹뷰가 뒤로 갈 수 없다면 팝업을 close합니다.
   */
  override fun goBack() {
    cancelPendingDialog()
    if (chromeClient?.webView() != null) {
      // While a popup is open, canGoBack reports true even when the popup has no history, so this
      // branch closes the popup through script instead.
      if (chromeClient?.webView()?.canGoBack() ?: false) {
        chromeClient?.webView()?.goBack()
      } else {
        chromeClient?.webView()?.loadUrl("javascript:window.close()")
      }
    } else if (chromeClient?.customView != null) {
      chromeClient?.onHideCustomView()
    } else {
      // Goes back through page script rather than super.goBack; the call passes through this
      // class's loadUrl, so it is dropped after destroy.
      this@NewspicWebView.loadUrl("javascript:history.back();")
    }
  }

  /**
   * 웹뷰가 앞으로 나아갈 곳이 있다면 한단계 나아갑니다.
   */
  override fun goForward() {
    cancelPendingDialog()
    if (chromeClient?.webView() != null) {
      chromeClient?.webView()?.goForward()
    } else {
      super.goForward()
    }
  }

  /**
   * 새로운 url 을 현재 뷰에 삽입합니다.
   *
   * @param url 문자열로 표현된 url.
   */
  override fun loadUrl(url: String) {
    val trim = url.trim()
    if (!destroy) {
      cancelPendingDialog()
      if (chromeClient?.webView() != null) {
        chromeClient?.webView()?.loadUrl(trim)
      } else {
        if (trim.startsWith("file://", ignoreCase = true)
            || trim.startsWith("javascript:", ignoreCase = true)
            || trim.startsWith("about:", ignoreCase = true)
            || trim.startsWith("data:", ignoreCase = true)
            || trim.startsWith("http://", ignoreCase = true)
            || trim.startsWith("https://", ignoreCase = true)
            || Regex("^[a-zA-Z][a-zA-Z0-9+.-]*://").containsMatchIn(trim)) {
          // Any exception from the underlying load is swallowed here, so this branch never throws.
          try {
            super.loadUrl(trim)
          } catch (ignored: Throwable) {
          }
        } else {
          if (!trim.contains(" ") && trim.contains(".")) {
            loadUrl("http://$trim")
          } else {
            loadUrl("https://www.google.co.kr/search?q=" + Uri.encode(trim))
          }
        }
      }
    }
  }

  /**
   * 뷰를 파괴합니다.
   */
  override fun destroy() {
    // The flag is set before super.destroy so that later reload or loadUrl calls are ignored
    // instead of reaching the destroyed WebView.
    destroy = true
    super.destroy()
  }

  /**
   * 웹뷰의 기본 설정을 함.
   */
  fun configureSettings() {
    settings.javaScriptEnabled = true
    settings.javaScriptCanOpenWindowsAutomatically = true
    // Together with automatic window opening, this lets pages request new windows, which WebView
    // hands to the chrome client.
    settings.setSupportMultipleWindows(true)
    settings.loadWithOverviewMode = true
    settings.useWideViewPort = true
    settings.databaseEnabled = true
    settings.domStorageEnabled = true
    settings.textZoom = 100

    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
      // Compatibility mode lets secure pages load some insecure content; this setting exists only
      // from Lollipop onward.
      settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
    }

    /* Zoom configuration */
    settings.builtInZoomControls = true
    // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
    settings.displayZoomControls = false

    /* ScrollBar Configuration */
    isVerticalScrollBarEnabled = true
    isScrollbarFadingEnabled = true
    scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY

    /* WebViewDebugging */
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      setWebContentsDebuggingEnabled(false)
    }
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
      settings.savePassword = false
    }

    settings.userAgentString = settings.userAgentString + " ExampleOfferwall/1.4"
    // Page scripts reach the OfferwallInterface methods through an object registered under this
    // name.
    addJavascriptInterface(OfferwallInterface(context), "NewspicOfferwallInterface")

    // Both clients are assigned through the property setters above, which install them on this
    // WebView.
    webViewClient = OfferwallWebViewClient(this)
    chromeClient = ChromeClient(this)
    setBackgroundColor(Color.WHITE)

    // The page and progress callbacks are attached only for Activity contexts that pass the
    // DeviceUtils check; otherwise both stay null.
    if (context is Activity && DeviceUtils.minumunKitkat(context)) {
      pageChanged = PageChangedCallback(this)
      progressChanged = ProgressCallback(this)
    }
  }
}
