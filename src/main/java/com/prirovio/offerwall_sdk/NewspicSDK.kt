/*
 * Bridges a Flutter method channel to the Newspic offerwall. "initialize" needs appKey and uid,
 * sets test mode from isDev and passes the user id as a parameter. "showOfferwall" opens the
 * offerwall from the host activity, and "dispose" only clears the flag.
 */
package com.prirovio.offerwall_sdk

import android.app.Activity
import android.content.Context

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import kr.alreto.offerwall.NewspicOfferwall

class NewspicSDK(
    private val context: Context, private val activity: Activity
) : MethodChannel.MethodCallHandler {
    private var initialized = false
    private lateinit var appKey: String
    private lateinit var uid:String

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "initialize" -> {
                // Repeated calls skip setup and answer true; a missing appKey or uid answers an
                // error and leaves initialized false.
                if (!initialized) {
                    appKey = call.argument<String>("appKey") ?: run {
                        result.error("1", "appKey not found", null)
                        return
                    }
                    uid = call.argument<String>("uid") ?: run {
                        result.error("1", "uid not found", null)
                        return
                    }
                    // An absent "isDev" argument turns test mode off.
                    val isDev =call.argument<Boolean>("isDev") ?: false

                    NewspicOfferwall.setTestMode(isDev)
                    NewspicOfferwall.setParameters(mapOf(Pair("userId",uid),Pair("test_parameter","EXAMPLE STUDIO")))
                    initialized =true
                }
                result.success(initialized)
            }
            "showOfferwall" -> {
                // After "dispose" the stored uid is set again, this time without the extra
                // parameter; before any "initialize" the offerwall opens with no parameters set
                // here.
                if (!initialized && ::uid.isInitialized) {
                    NewspicOfferwall.setParameters(mapOf(Pair("userId",uid)))
                }
                NewspicOfferwall.openOfferwall(activity)
                result.success(true)
            }
            "dispose" -> {
                if (initialized) {
                    initialized = false
                }
                result.success(true)
            }
        }
    }
}
