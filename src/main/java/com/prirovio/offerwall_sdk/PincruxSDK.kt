/*
 * Bridges a Flutter method channel to the Pincrux offerwall singleton. "initialize" needs appKey
 * and uid and configures the singleton with them plus a fixed title, theme color and offerwall
 * type. "showOfferwall" launches the offerwall activity, and "dispose" only clears the flag. The
 * keys outlive "dispose", so a show after it repeats the same configuration from them.
 */
package com.prirovio.offerwall_sdk

import android.app.Activity
import android.content.Context

import com.pincrux.offerwall.PincruxOfferwall

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class PincruxSDK(
    private val context: Context, private val activity: Activity
) : MethodChannel.MethodCallHandler {
    private var initialized = false
    private lateinit var appKey: String
    private lateinit var uid:String

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "initialize" -> {
                // A repeated "initialize" skips setup and answers true; a missing appKey or uid
                // answers an error and leaves initialized false.
                if (!initialized) {
                    appKey = call.argument<String>("appKey") ?: run {
                        result.error("1", "appKey not found", null)
                        return
                    }
                    uid = call.argument<String>("uid") ?: run {
                        result.error("1", "uid not found", null)
                        return
                    }
                    val isDev =call.argument<Boolean>("isDev") ?: false

                    // The same four steps are repeated in showOfferwall, so a change here needs
                    // the same change there.
                    PincruxOfferwall.getInstance().init(context, appKey, uid)
                    PincruxOfferwall.getInstance().offerwallTitle = "Rose"
                    PincruxOfferwall.getInstance().setOfferwallThemeColor("#3C61E4")
                    PincruxOfferwall.getInstance().offerwallType = 3

                    initialized =true
                }
                result.success(initialized)
            }
            "showOfferwall" -> {
                if (!initialized) {
                    // This can happen only before any successful "initialize", since "dispose"
                    // keeps appKey and uid.
                    if (!::appKey.isInitialized || !::uid.isInitialized) {
                        result.error("1", "not initialized", null)
                        return
                    }
                    // initialized stays false here, so each show after "dispose" configures the
                    // singleton again.
                    PincruxOfferwall.getInstance().init(context, appKey, uid);
                    PincruxOfferwall.getInstance()
                        .offerwallTitle = "Rose"
                    PincruxOfferwall.getInstance()
                        .setOfferwallThemeColor("#3C61E4")
                    PincruxOfferwall.getInstance()
                        .offerwallType = 3
                }
                // The offerwall activity is started from the host activity, and the call then
                // answers true.
                PincruxOfferwall.getInstance().startPincruxOfferwallActivity(activity)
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
