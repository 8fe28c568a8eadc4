/*
 * Answers one Flutter query about the device's USB debugging setting and reports any other method
 * as not implemented.
 */
package com.prirovio.offerwall_sdk

import android.app.Activity
import android.content.Context
import android.provider.Settings

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

const val IS_USB_DEBUGGING="is_usb_debugging"

/**
 * Handler of "com.kmplex.offerwall.common": answers IS_USB_DEBUGGING with whether USB debugging
 * (adb) is on.
 */
class Common(private val context: Context, private val activity: Activity) : MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            // ADB_ENABLED reads 1 when debugging is on; the default 0 makes a missing setting
            // report false.
            IS_USB_DEBUGGING -> result.success(
                Settings.Global.getInt(context.contentResolver, Settings.Global.ADB_ENABLED, 0) == 1
            )
            else -> result.notImplemented()
        }
    }
}
