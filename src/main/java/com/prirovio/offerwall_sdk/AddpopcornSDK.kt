/*
 * Bridges Flutter method calls to the Adpopcorn offerwall, and the private initialized flag
 * records whether a user ID and this object, as event listener, have been registered with
 * Adpopcorn. initialize does that registration, or showOfferwall does it lazily on first use.
 * showOfferwall then applies the caller's styles and opens the offerwall. dispose only clears the
 * flag, so the next call registers again.
 */
package com.prirovio.offerwall_sdk

import android.content.Context
import com.igaworks.adpopcorn.Adpopcorn
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener
import com.igaworks.adpopcorn.renewal.ApRewardStyle
import com.igaworks.adpopcorn.style.ApStyleManager
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class AddpopcornSDK(private val context: Context) : MethodChannel.MethodCallHandler,
    IAdPOPcornEventListener {

    /**
     * Shared by initialize, showOfferwall and dispose; dispose resets only this flag and does
     * nothing in Adpopcorn.
     */
    private var initialized = false
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "initialize" -> initialize(call, result)
            "showOfferwall" -> showOfferwall(call, result)
            "setConfig" -> setConfig(call, result)
            "dispose" -> dispose(call, result)
        }
    }

    private fun dispose(call: MethodCall, result: MethodChannel.Result) {
        if (initialized) {
            initialized = false
        }
        result.success(true)
    }

    // 초기화 및 에드팝콘 이벤트 리스너 정의
    private fun initialize(call: MethodCall, result: MethodChannel.Result) {
        val userId: String? = call.argument<String?>("userId")
        // A missing userId is reported as an error even when registration has already happened.
        if (userId == null) {
            result.error("-1", "userId not found", null)
        } else if (!initialized) {
            Adpopcorn.setUserId(context, userId)
            initialized = true
            Adpopcorn.setEventListener(context, this)
            result.success(true)
        } else {
            // A repeat call answers false and keeps the first user ID.
            result.success(false)
        }
    }

    // 오퍼월 호출
    private fun showOfferwall(call: MethodCall, result: MethodChannel.Result) {
        if (!initialized) {
            val userId: String? = call.argument<String?>("userId")
            if (userId == null) {
                result.error("-1", "userId not found", null)
                return
            } else {
                Adpopcorn.setUserId(context, userId)
                initialized = true
                Adpopcorn.setEventListener(context, this)
            }
        }
        val styles = call.argument<HashMap<String, Any>>("styles")
        // Integers that arrive as Long are narrowed to Int in place. Replacing the value of an
        // existing key does not change the map's structure, so doing it while iterating the
        // entries is allowed. A value outside the Int range wraps, e.g. 4294967297 becomes 1.
        for (entry in styles!!.entries) {
            if (entry.value is Long) {
                styles[entry.key] = (entry.value as Long).toInt()
            }
        }
        ApStyleManager.clearCustomOfferwallStyle()
        ApStyleManager.setCustomOfferwallStyle(styles)
        ApRewardStyle.offerwallTitle = "Gold"
        Adpopcorn.openCPMOfferwall(context)
        result.success(true)
    }

    private fun setConfig(call: MethodCall, result: MethodChannel.Result) {
        result.success(true)
    }

    // 개인정보 처리방침 동의 여부 확인
    override fun OnAgreePrivacy() {
        // nothing to do
    }

    override fun OnDisagreePrivacy() {
        // nothing to do
    }

    override fun OnClosedOfferWallPage() {
        // nothing to do
    }
}
