/*
 * Answers Flutter method-channel calls by method name. initialize makes one TnkOfferwall with the
 * user id, and showOfferwall starts its activity from the held Activity. setConfig and dispose
 * just answer true. The init flag gates showOfferwall, so the lateinit offerwall is not read
 * before it is assigned. Method names not listed get no reply.
 */
package com.prirovio.offerwall_sdk

import android.app.Activity
import android.content.Context

import com.tnkfactory.ad.TnkOfferwall

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Bridges a Flutter method channel to the TNK offerwall.
 */
class TnkSDK(
    private val context: Context,
    private val activity: Activity
) : MethodChannel.MethodCallHandler {
    private var init = false
    private lateinit var offerwall: TnkOfferwall

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "setConfig" -> result.success(true)
            "initialize" -> initialize(call, result)
            "showOfferwall" -> showOfferwall(call, result)
            "dispose" -> {
                // dispose only clears the flag and keeps the existing offerwall; the next
                // initialize replaces it.
                if (init) {
                    init = false
                }
                result.success(true)
            }
        }
    }

    /**
     * A missing userId errors with code "-1"; a repeat call answers false.
     */
    private fun initialize(call: MethodCall, result: MethodChannel.Result) {
        // The elvis branch returns after replying, so a missing userId leaves init unchanged.
        val userId = call.argument<String>("userId") ?: return result.error("-1", "userId not found", null)
        if (!init) {
            offerwall = TnkOfferwall(context)
            offerwall.setUserName(userId)
            init = true
            result.success(true)
        } else {
            result.success(false)
        }
    }

    private fun showOfferwall(call: MethodCall, result: MethodChannel.Result) {
        // Before a successful initialize this answers false, not an error.
        if (!init) return result.success(false)

        offerwall.startOfferwallActivity(activity)
        result.success(true)
    }
}
