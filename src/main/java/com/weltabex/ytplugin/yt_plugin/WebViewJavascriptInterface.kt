package com.weltabex.ytplugin.yt_plugin

import android.annotation.SuppressLint
import android.webkit.JavascriptInterface
import org.json.JSONObject

/**
 * The page script calls these methods. The overload is chosen by argument count: one, two or
 * three.
 */
@SuppressLint("NewApi")
class WebViewJavascriptInterface(private val controller: YtController) {

    @JavascriptInterface
    fun callHandler(event: String) {
        controller.sendFlutterMessage(event, mutableMapOf<String, Any?>())
    }

    @JavascriptInterface
    fun callHandler(event: String, arg1: String?) {
        // A null or non-object arg1 leaves jsonObject null. The event is then sent as
        // {value=arg1}.
        val jsonObject: JSONObject? = try {
            JSONObject(arg1!!)
        } catch (e: Exception) {
            null
        }
        val map: Map<String, Any?>? = jsonObject?.let { MetaData.toMap(it).toMutableMap() }
        controller.sendFlutterMessage(event, map ?: mutableMapOf("value" to arg1))
    }

    @JavascriptInterface
    fun callHandler(event: String, arg1: Int, arg2: Float) {
        // Carries the two 'VideoTime' values: current time under pos and loaded fraction under
        // buf.
        val map: MutableMap<String, Any> = mutableMapOf("pos" to arg1, "buf" to arg2)
        controller.sendFlutterMessage(event, map)
    }
}
