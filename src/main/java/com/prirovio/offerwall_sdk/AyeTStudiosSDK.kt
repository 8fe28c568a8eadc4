/*
 * Bridges Flutter method-channel calls to the ayeT Studios offerwall SDK, choosing a handler by
 * method name. Initialize must succeed before showOfferwall does anything. It stores the ad slot
 * and sets the init flag that showOfferwall checks. Dispose only clears that flag, so a later
 * initialize calls AyetSdk.init again.
 */
package com.prirovio.offerwall_sdk

import android.app.Activity
import android.content.Context

import com.ayetstudios.publishersdk.AyetSdk
import com.ayetstudios.publishersdk.interfaces.UserBalanceCallback
import com.ayetstudios.publishersdk.messages.SdkUserBalance

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class AyeTStudiosSDK(private val context: Context, private val activity: Activity) : MethodChannel.MethodCallHandler {

    /**
     * Set by initialize and cleared by dispose; showOfferwall answers false while it is false.
     */
    private var init = false
    private var isDev = false
    private var adSlotName = ""

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "setConfig" -> setConfig(call, result)
            "initialize" -> initialize(call, result)
            "showOfferwall" -> showOfferwall(call, result)
            "dispose" -> dispose(call, result)
        }
    }

    private fun dispose(call: MethodCall, result: MethodChannel.Result) {
        if(init) {
            init = false
        }
        result.success(true)
    }

    private fun initialize(call: MethodCall, result: MethodChannel.Result) {
        // A missing userId answers with an error before any field changes.
        val userId = call.argument<String>("userId") ?: return result.error("-1", "userId not found", null)

        isDev = call.argument<Boolean?>("isDev") ?: false

        adSlotName = call.argument<String>("adSlotName") ?: return result.error("-1", "adSlot not found", null)

        // Repeated calls skip AyetSdk.init and answer false, but isDev and adSlotName are still
        // overwritten, so showOfferwall uses the newest slot.
        if (!init) {
            AyetSdk.init(activity.application, userId, object : UserBalanceCallback{
                override fun userBalanceInitialized(sdkUserBalance: SdkUserBalance) {
                }

                override fun userBalanceChanged(sdkUserBalance: SdkUserBalance) {
                }

                override fun initializationFailed() {
                }
            })
            // Set right after AyetSdk.init returns, not from these callbacks.
            init = true
            result.success(true)
        }
        else{
            result.success(false)
        }
    }

    private fun showOfferwall(call: MethodCall, result: MethodChannel.Result) {
        if (!init) return result.success(false)

        AyetSdk.showOfferwall(activity.application, adSlotName)
        result.success(true)
    }


    private fun setConfig(call: MethodCall, result: MethodChannel.Result) {
        result.success(true)
    }


}
