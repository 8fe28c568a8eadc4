package com.weltabex.ytplugin.yt_plugin

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Drives the YouTube player: a WebView behind the (transparent) Flutter view of the plugin's current
 * activity, loaded with MetaData.makeIframeData. Calls from Dart run the page's script functions or
 * transform the view; the page's events come back on the channel as method calls to Dart.
 */
class YtController(private val plugin: YtPlugin, binding: FlutterPlugin.FlutterPluginBinding) {

    private val channel = MethodChannel(binding.binaryMessenger, "com.kmp.yt_plugin.channel")
    private val mainHandler = Handler(Looper.getMainLooper())
    private var webView: WebView? = null
    private var mirror = false
    private var flip = false
    private var scale = 1f

    val activity: Activity?
        get() = plugin.activity

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    fun playerInit(videoId: String, startAt: Int, videoRatio: Float, verticalFlip: Boolean, mirrorMode: Boolean) {
        val activity = activity ?: return
        disposePlayer()
        val view = WebView(activity)
        view.setBackgroundColor(Color.BLACK)
        view.settings.javaScriptEnabled = true
        view.settings.mediaPlaybackRequiresUserGesture = false
        view.addJavascriptInterface(WebViewJavascriptInterface(this), "yt_plugin")

        val metrics = activity.resources.displayMetrics
        var width = metrics.widthPixels
        var height = (width / videoRatio).toInt()
        if (height > metrics.heightPixels) {
            height = metrics.heightPixels
            width = (height * videoRatio).toInt()
        }
        // Index 0: behind the Flutter view, which draws the controls over the video.
        activity.findViewById<ViewGroup>(android.R.id.content)
            .addView(view, 0, FrameLayout.LayoutParams(width, height, Gravity.CENTER))
        webView = view
        mirror = mirrorMode
        flip = verticalFlip
        scale = 1f
        applyTransform()
        view.loadDataWithBaseURL("https://www.youtube.com", MetaData.makeIframeData(videoId, startAt),
            "text/html", "utf-8", null)
    }

    fun play() = runScript("play()")

    fun pause() = runScript("pause()")

    fun seekTo(position: Long, allowSeekAhead: Boolean) = runScript("seekTo($position, $allowSeekAhead)")

    fun rateChange(rate: Float) = runScript("setPlaybackRate($rate)")

    fun setPlaybackQuality(quality: String) = runScript("setPlaybackQuality('$quality')")

    fun mirrorMode(isOn: Boolean) {
        mirror = isOn
        applyTransform()
    }

    fun verticalFlip(isOn: Boolean) {
        flip = isOn
        applyTransform()
    }

    /** Scales the player by the pinch gesture's "scale" (1.0 = fitted size). */
    fun gestureControl(call: MethodCall) {
        scale = (call.argument<Double>("scale") ?: 1.0).toFloat()
        applyTransform()
    }

    fun disposePlayer() {
        val view = webView ?: return
        webView = null
        (view.parent as? ViewGroup)?.removeView(view)
        view.removeJavascriptInterface("yt_plugin")
        view.destroy()
    }

    /** Sends a page event to Dart; the page calls from its own thread, the channel is used on the main one. */
    fun sendFlutterMessage(event: String, arguments: Map<String, Any?>) {
        mainHandler.post { channel.invokeMethod(event, arguments) }
    }

    private fun runScript(script: String) {
        webView?.evaluateJavascript(script, null)
    }

    private fun applyTransform() {
        val view = webView ?: return
        view.scaleX = if (mirror) -scale else scale
        view.scaleY = if (flip) -scale else scale
    }
}
