package com.prirovio.offerwall_sdk

import android.content.Context

import co.vellezo.offerwall.Vellezo

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Bridges a Flutter method channel to the Vellezo offerwall. It needs only the application
 * context, so the plugin sets it up at engine attach.
 */
class VellezoSDK(private val context: Context) : MethodChannel.MethodCallHandler {
    private var initialized = false

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "initialize" -> {
                if (!initialized) {
                    // Both appId and uid are required. A missing one answers with error code "1",
                    // and initialized stays false.
                    val appId = call.argument<String>("appId") ?: run {
                        result.error("1", "appId not found", null)
                        return
                    }
                    val uid = call.argument<String>("uid") ?: run {
                        result.error("1", "uid not found", null)
                        return
                    }
                    Vellezo.initialize(context, appId)
                    Vellezo.setUid(uid)
                    Vellezo.setIsTester(call.argument<Boolean>("isDev") ?: false)
                    initialized = true
                }
                result.success(initialized)
            }
            "showOfferwall" -> {
                // Before a successful "initialize", nothing opens and the answer is false.
                if (!initialized) {
                    result.success(false)
                    return
                }
                Vellezo.showOfferwall()
                result.success(true)
            }
            "setConfig" -> result.success(true)
            "dispose" -> {
                if (initialized) {
                    initialized = false
                }
                result.success(true)
            }
        }
    }
}
