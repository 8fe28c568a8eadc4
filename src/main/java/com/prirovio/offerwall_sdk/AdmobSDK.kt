/*
 * Loads and shows AdMob rewarded ads for Flutter, answering method calls on one channel and
 * reporting asynchronous outcomes as maps with an "event" key on an event stream. initialize
 * stores the ad unit ID and starts MobileAds, whose completion callback sets init and emits
 * "initialized". showRewardedAd works only once init is true; it loads an ad and shows it as soon
 * as it loads. The method results only say whether something was started, and everything after
 * that arrives as events through sendEvent.
 */
package com.prirovio.offerwall_sdk

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class AdmobSDK(private val context: Context, val activity: Activity) : MethodChannel.MethodCallHandler, EventChannel.StreamHandler {
    /**
     * Set true only inside the MobileAds initialization callback, not when initialize returns, so
     * showRewardedAd answers false until that callback has run.
     */
    private var init = false
    private var adUnitId: String? = null
    /**
     * Null while Flutter has no listener, and events sent in that state are lost.
     */
    private var eventSink: EventChannel.EventSink? = null

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "initialize" -> initialize(call, result)
            "showRewardedAd" -> showRewardedAd(call, result)
            "setConfig" -> setConfig(call, result)
            "dispose" -> dispose(call, result)
        }
    }

    /**
     * Clears only the local flag; MobileAds stays initialized, and the next initialize calls
     * MobileAds.initialize again.
     */
    private fun dispose(call: MethodCall, result: MethodChannel.Result) {
        if (init) {
            init = false
        }
        result.success(true)
    }

    fun sendEvent(data: Map<String, Any>) {
        // Every event is posted to the UI thread before touching the EventSink, whichever thread
        // produced it.
        activity.runOnUiThread {
            eventSink?.success(data)
        }
    }

    private fun initialize(call: MethodCall, result: MethodChannel.Result) {
        if (!init) {
            // Stored even when null; with no adUnitId nothing is started and the call answers
            // false below.
            adUnitId = call.argument<String?>("adUnitId")
            val isDev = call.argument<Boolean?>("isDev") ?: false

            if (adUnitId != null) {
                MobileAds.initialize(activity) { initializationStatus ->
                    if (isDev) {
                        val testDeviceIds = listOf("YOUR_TEST_DEVICE_ID")
                        val configuration = RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds)
                        MobileAds.setRequestConfiguration(configuration.build())
                    }

                    init = true
                    sendEvent(
                        mutableMapOf(
                            "event" to "initialized",
                        )
                    )
                }
                // Answers true as soon as initialization has been started, before the callback
                // runs; the "initialized" event marks its completion.
                result.success(true)
                return
            }
        }
        // Reached when init is already true or adUnitId is missing.
        result.success(false)
    }

    private fun showRewardedAd(call: MethodCall, result: MethodChannel.Result) {
        if (init) {
            try {
                // rewardedAd and rewarded are locals captured by the callbacks, so each
                // showRewardedAd call tracks its own ad and reward state.
                var rewardedAd: RewardedAd? = null
                val adRequest = AdRequest.Builder().build()

                // Set by the reward listener and reported in the dismissal event's result. If the
                // ad is closed before any reward is granted, it stays false.
                var rewarded = false
                RewardedAd.load(
                    activity,
                    adUnitId!!,
                    adRequest,
                    object : RewardedAdLoadCallback() {
                        // Load failures arrive here rather than in the catch block, so the method
                        // result has already been true; the error code and message go out as
                        // on_failed_to_load.
                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            rewardedAd = null
                            sendEvent(
                                mutableMapOf(
                                    "event" to "on_failed_to_load",
                                    "error" to mutableMapOf(
                                        "error_code" to adError.code,
                                        "error_message" to adError.message,
                                    )
                                )
                            )
                        }

                        override fun onAdLoaded(ad: RewardedAd) {
                            rewardedAd = ad
                            sendEvent(
                                mutableMapOf(
                                    "event" to "on_ad_loaded",
                                )
                            )
                            rewardedAd?.apply {
                                // The ad is shown immediately on load, and the lambda is the
                                // reward listener.
                                show(activity) { rewardItem ->
                                    rewarded = true
                                    sendEvent(
                                        mutableMapOf(
                                            "event" to "on_user_earned_reward",
                                        )
                                    )
                                }
                            } ?: run {
                                sendEvent(
                                    mutableMapOf(
                                        "event" to "rewarded_ad_is_null",
                                    )
                                )
                            }

                            // Attached after show has been requested; it forwards each full-screen
                            // lifecycle step as its own event.
                            rewardedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                                override fun onAdClicked() {
                                    sendEvent(
                                        mutableMapOf(
                                            "event" to "on_ad_clicked",
                                        )
                                    )
                                }

                                // Carries the rewarded flag as it stands when the ad is dismissed.
                                override fun onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    sendEvent(
                                        mutableMapOf(
                                            "event" to "on_ad_dismissed_full_screen_content",
                                            "result" to mutableMapOf(
                                                "rewarded" to rewarded,
                                            ),
                                        )
                                    )
                                }

                                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                    sendEvent(
                                        mutableMapOf(
                                            "event" to "on_ad_failed_to_show_full_screen_content",
                                            "error" to mutableMapOf(
                                                "error_code" to adError.code,
                                                "error_message" to adError.message,
                                            )
                                        )
                                    )
                                }

                                override fun onAdImpression() {
                                    sendEvent(
                                        mutableMapOf(
                                            "event" to "on_ad_impression",
                                        )
                                    )
                                }

                                override fun onAdShowedFullScreenContent() {
                                    sendEvent(
                                        mutableMapOf(
                                            "event" to "on_ad_showed_full_screen_content",
                                        )
                                    )
                                }
                            }
                        }
                    },
                )
            } catch (e: Exception) {
                // Only exceptions thrown synchronously while building the request or starting the
                // load land here.
                result.success(false)
                return
            }
            result.success(true)
            return
        }
        // Answers false while MobileAds initialization has not completed.
        result.success(false)
    }

    private fun setConfig(call: MethodCall, result: MethodChannel.Result) {
        result.success(true)
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        eventSink = events
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }
}
