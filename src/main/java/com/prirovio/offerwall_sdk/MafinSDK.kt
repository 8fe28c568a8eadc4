/*
 * Bridges a Flutter method channel to the NASWall offerwall. "initialize" starts NASWall once with
 * an isDev flag, and "showOfferwall" opens it for a given user id. "dispose" only clears the local
 * flag, so the next "initialize" starts NASWall again.
 */
package com.prirovio.offerwall_sdk

import android.app.Activity
import android.content.Context

import com.nextapps.naswall.NASWall

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class MafinSDK(
    private val context: Context,
    private val activity: Activity
) : MethodChannel.MethodCallHandler {
    /**
     * True between a successful "initialize" and "dispose".
     */
    private var init = false
    private var isDev = false

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "setConfig" -> {
                setConfig(call, result)
            }
            "initialize" -> {
                initialize(call, result)
            }
            "showOfferwall" -> {
                showOfferwall(call, result)
            }
            "dispose" -> {
                dispose(call, result)
            }
        }
    }

    private fun dispose(call: MethodCall, result: MethodChannel.Result) {
        if (init) {
            init = false
        }
        result.success(true)
    }

    private fun initialize(call: MethodCall, result: MethodChannel.Result) {
        // isDev is stored on every call, even when NASWall is already started, and showOfferwall
        // reuses it.
        isDev = call.argument("isDev") ?: false
        if (!init) {
            NASWall.init(context, isDev)
            init = true
            result.success(true)
        } else {
            // A second "initialize" answers false without touching NASWall.
            result.success(false)
        }
    }

    private fun showOfferwall(call: MethodCall, result: MethodChannel.Result) {
        val id = call.argument<String>("userId") ?: run{
            result.error("-1","userId not found",null)
            return
        }

        // Without "initialize", NASWall is started with the last isDev, or false if none was
        // given, but init stays false, so this repeats on every show.
        if (!init) {
            NASWall.init(context, isDev)
        }
        NASWall.open(activity, id)
        result.success(true)
    }

    /**
     * Accepts any arguments and answers true without storing anything.
     */
    private fun setConfig(call: MethodCall, result: MethodChannel.Result) {
        result.success(true)
    }
}
