/*
 * Gives NewspicWebView its chrome behaviour. window.open opens a child WebView laid over the page
 * in the web view's parent. JS alert and confirm become AlertDialogs whose JsResult waits in
 * pendingResult until it is answered. Full-screen video is added to the activity's decor view, and
 * load progress goes to the parent's progressChanged callback. At most one popup and one custom
 * view are attached at a time.
 */
package offerwall.sdk.core.web

import android.app.Activity
import android.app.AlertDialog
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import kr.alreto.offerwall.widget.NewspicWebView

/**
 * Popup windows (window.open) over the page, JavaScript alert/confirm dialogs, full-screen video
 * and the load progress of the offerwall web view.
 */
class ChromeClient(private val parent: NewspicWebView) : WebChromeClient() {

    private var popup: WebView? = null
    var pendingResult: JsResult? = null
    var customView: View? = null
        private set
    private var customViewCallback: CustomViewCallback? = null

    /** The open popup window, if any. */
    fun webView(): WebView? = popup

    override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
        // With no ViewGroup parent to host the child, returning false refuses the new window.
        val container = parent.parent as? ViewGroup ?: return false
        val child = WebView(parent.context)
        child.settings.javaScriptEnabled = true
        child.webViewClient = WebViewClient()
        child.webChromeClient = object : WebChromeClient() {
            override fun onCloseWindow(window: WebView) {
                closePopup()
            }
        }
        // Any earlier popup is removed and destroyed before the new one is added.
        closePopup()
        container.addView(child, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        popup = child
        (resultMsg.obj as WebView.WebViewTransport).webView = child
        // Handing the child through WebViewTransport and sending the message gives the page's
        // window.open this WebView; returning true reports that the window was created.
        resultMsg.sendToTarget()
        return true
    }

    private fun closePopup() {
        popup?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            it.destroy()
        }
        popup = null
    }

    override fun onJsAlert(view: WebView, url: String?, message: String?, result: JsResult): Boolean =
        showDialog(view, message, result, false)

    override fun onJsConfirm(view: WebView, url: String?, message: String?, result: JsResult): Boolean =
        showDialog(view, message, result, true)

    private fun showDialog(view: WebView, message: String?, result: JsResult, confirm: Boolean): Boolean {
        // Only the newest result is kept. answer() clears it, so the first of OK, Cancel or back
        // answers the result and any later click does nothing.
        pendingResult = result
        val builder = AlertDialog.Builder(view.context)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> answer { result.confirm() } }
            .setOnCancelListener { answer { result.cancel() } }
        if (confirm) {
            builder.setNegativeButton(android.R.string.cancel) { _, _ -> answer { result.cancel() } }
        }
        builder.show()
        return true
    }

    /** Answers the dialog's result unless it was cancelled meanwhile (NewspicWebView.cancelPendingDialog). */
    private fun answer(action: () -> Unit) {
        if (pendingResult != null) {
            pendingResult = null
            action()
        }
    }

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        val decor = (parent.context as? Activity)?.window?.decorView as? ViewGroup
        // A second full-screen request while one is shown, or a context that is not an Activity,
        // is refused at once through the callback.
        if (customView != null || decor == null) {
            callback.onCustomViewHidden()
            return
        }
        decor.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        customView = view
        customViewCallback = callback
    }

    override fun onHideCustomView() {
        val view = customView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        customView = null
        // The view is detached before WebView is told it is hidden. Clearing both fields lets a
        // later onShowCustomView succeed.
        customViewCallback?.onCustomViewHidden()
        customViewCallback = null
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        parent.progressChanged?.invoke(newProgress)
    }
}
