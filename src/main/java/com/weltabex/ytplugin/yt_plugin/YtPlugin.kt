/*
 * Registers the plugin with the Flutter engine and tracks the current activity. Engine attach
 * creates the YtController and routes the method channel to a MethodCallHandler. The four activity
 * callbacks set or clear activity and its binding, so the field is null whenever the plugin is
 * detached, including during configuration changes.
 */
package com.weltabex.ytplugin.yt_plugin

import android.app.Activity
import android.os.Build
import androidx.annotation.RequiresApi
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodChannel

@RequiresApi(Build.VERSION_CODES.KITKAT)
class YtPlugin : FlutterPlugin, ActivityAware {

    /**
     * Non-null only between an attach and the next detach callback.
     */
    var activity: Activity? = null

    /**
     * Set in onAttachedToEngine. Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var ytController: YtController

    private lateinit var channel: MethodChannel
    private var activityPluginBinding: ActivityPluginBinding? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        ytController = YtController(this, flutterPluginBinding)
        // The Dart side must open a channel with exactly this name for its calls to arrive here.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "com.kmp.yt_plugin.channel")
        channel.setMethodCallHandler(MethodCallHandler(ytController))
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Removing the handler means later calls on this channel reach nothing on this side.
        channel.setMethodCallHandler(null)
    }

    // Active
    override fun onAttachedToActivity(activityPluginBinding: ActivityPluginBinding) {
        this.activityPluginBinding = activityPluginBinding
        this.activity = activityPluginBinding.activity
    }

    // Deactive
    override fun onDetachedFromActivityForConfigChanges() {
        activityPluginBinding = null
        activity = null
    }

    // Reactive
    override fun onReattachedToActivityForConfigChanges(activityPluginBinding: ActivityPluginBinding) {
        this.activityPluginBinding = activityPluginBinding
        this.activity = activityPluginBinding.activity
    }

    // Deactive
    override fun onDetachedFromActivity() {
        activityPluginBinding = null
        activity = null
    }
}
