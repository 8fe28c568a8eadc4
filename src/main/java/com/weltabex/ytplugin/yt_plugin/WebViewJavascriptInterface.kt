/*
 * Receives event callbacks from the player page's script and forwards each one to
 * controller.sendFlutterMessage as an event name plus a map. Which overload runs depends on how
 * many values the script passes.
 */
package com.weltabex.ytplugin.yt_plugin

import android.annotation.SuppressLint
import android.webkit.JavascriptInterface
import org.json.JSONObject

@SuppressLint("NewApi")
class WebViewJavascriptInterface(private val controller: YtController) {

    @JavascriptInterface
    fun callHandler(event: String) {
        controller.sendFlutterMessage(event, mutableMapOf<String, Any?>())
    }

    @JavascriptInterface
    fun callHandler(event: String, data: String?) {
        // A null or non-object data leaves jsonObject null. The event is then sent as
        // {value=data}.
        val jsonObject: JSONObject? = try {
            JSONObject(data!!)
        } catch (e: Exception) {
            null
        }
        // For example, data {"q":"hd720"} gives the map {q=hd720}, while plain hd720 fails to
        // parse and is sent as {value=hd720}.
        val map: Map<String, Any?>? = jsonObject?.let { MetaData.toMap(it).toMutableMap() }
        controller.sendFlutterMessage(event, map ?: mutableMapOf("value" to data))
    }

    @JavascriptInterface
    fun callHandler(event: String, position: Int, buffered: Float) {
        // The keys pos and buf carry the playback position and the buffered fraction from the
        // 'VideoTime' timer.
        val map: MutableMap<String, Any> = mutableMapOf("pos" to position, "buf" to buffered)
        controller.sendFlutterMessage(event, map)
    }
}
