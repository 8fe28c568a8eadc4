/*
 * Answers Flutter method channel calls that set up and open an offerwall. "initialize" stores the
 * appKey and uid arguments and calls PointClickAd.init once, "showOfferwall" opens the offerwall
 * on the held activity, and "dispose" only clears the initialized flag. The stored key and uid
 * outlive dispose, so a later show can initialize again from them.
 */
package com.prirovio.offerwall_sdk

import android.app.Activity
import android.content.Context
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kr.co.cyvevia.sdk.offerwall.core.PointClickAd

class PointclickSDK(private val context: Context, private val activity: Activity) : MethodChannel.MethodCallHandler {

    private lateinit var appKey: String
    private lateinit var uid: String
    /**
     * Set only after PointClickAd.init succeeds in "initialize"; dispose resets it to false.
     */
    private var initialized: Boolean = false

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "initialize" -> {
                // A repeated initialize skips the argument checks and just reports true.
                if (!initialized) {
                    val argAppKey: String? = call.argument("appKey")

                    if (argAppKey != null) {
                        appKey = argAppKey
                    } else {
                        result.error("1", "appKey not found", null)
                        return
                    }

                    // A missing uid errors after appKey is already stored.
                    val argUid: String? = call.argument("uid")
                    if (argUid != null) {
                        uid = argUid
                    } else {
                        result.error("1", "uid not found", null)
                    return
                    }

                    PointClickAd.init(appKey, uid)
                    initialized = true
                }
                result.success(initialized)
            }
            "showOfferwall" -> {
                if (!initialized) {
                    // After dispose both fields are set, so init runs here on every show while the
                    // flag stays false.
                    if (!::appKey.isInitialized || !::uid.isInitialized) {
                        result.error("1", "not initialized", null)
                        return
                    }
                    PointClickAd.init(appKey, uid)
                }

                PointClickAd.showOfferwall(activity, "Topaz")
                result.success(true)
            }
            "dispose" -> {
                if (initialized)
                    initialized = false
                result.success(true)
            }
        }
    }

}
