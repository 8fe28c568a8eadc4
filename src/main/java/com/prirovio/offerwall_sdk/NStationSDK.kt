/*
 * Bridges a Flutter method channel to the NStation offerwall. "initialize" only stores the two
 * keys and marks the wrapper ready. Each "showOfferwall" then configures the NStation singleton
 * and launches its activity. It answers false until "initialize" has succeeded, and again after
 * "dispose".
 */
package com.prirovio.offerwall_sdk

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.mitetix.nstation.NStation
import com.mitetix.nstation.ui.activity.NStationActivity

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class NStationSDK(
    private val context: Context,
    private val activity: Activity
) : MethodChannel.MethodCallHandler {
    private var init = false
    private var isDev = false
    /**
     * mkey and mckey are set together, and only in the same step that makes init true, which is
     * what lets the !! in showOfferwall hold.
     */
    private var mkey: String? = null
    private var mckey: String? = null
    /**
     * Fetched once when the wrapper is built and reused on every show.
     */
    var nStation: NStation = NStation.getInstance()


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

    /**
     * Answers false both when already initialized and when either key is missing; only the first
     * successful call stores keys.
     */
    private fun initialize(call: MethodCall, result: MethodChannel.Result) {
        if (!init) {
            val _mkey = call.argument<String>("mkey")
            val _mckey = call.argument<String>("mckey")
            if (_mkey != null && _mckey != null){
                mkey = _mkey
                mckey = _mckey
                init = true
                result.success(true)
                return
            }
        }
        result.success(false)
    }

    private fun showOfferwall(call: MethodCall, result: MethodChannel.Result) {
        if (init) {
            val userId = call.argument<String>("userId")
            // The keys must be decimal integer strings: "1234" becomes 1234, while a value such as
            // "12a" makes toInt throw NumberFormatException here, outside the try below. userId is
            // null when the argument is absent.
            nStation.init(
                context,
                mkey!!.toInt(), mckey!!.toInt(), userId
            )
            nStation.setListType(NStation.TYPE_BENEFITS_DISPLAY_LIST_TOP)
            nStation.setBenefitsType(NStation.TYPE_BENEFITS_DISPLAY_LIST_TOP)
            nStation.setPrivacyPopup(true)
            nStation.setSystemRadioDialog(false)
            nStation.setFooterVisibility(true)
            // If starting NStationActivity throws, the call answers false instead of passing the
            // exception to Dart.
            try {
                activity.startActivity(
                    Intent(
                        activity,
                        NStationActivity::class.java
                    )
                )
            } catch (e: Exception) {
                result.success(false)
                return
            }
            result.success(true)
        } else {
            result.success(false)
        }
    }

    private fun setConfig(call: MethodCall, result: MethodChannel.Result) {
        result.success(true)
    }
}
