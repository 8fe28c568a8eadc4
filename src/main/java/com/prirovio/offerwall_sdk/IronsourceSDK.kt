/*
 * Bridges a Flutter method channel and event channel to the ironSource mediation SDK for
 * offerwall, interstitial and rewarded video ads. Calls from Dart arrive in onMethodCall, which
 * must see "initialize" with an appKey before init starts the SDK. The same object is registered
 * as the SDK's initialization, rewarded video and interstitial listener. Each listener callback
 * becomes a map with an "event" key, which sendEvent pushes to whichever Dart stream is listening.
 * The host activity must forward its pause and resume to onPause and onResume.
 */
package com.prirovio.offerwall_sdk

import android.app.Activity
import android.content.Context

import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.integration.IntegrationHelper
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.InitializationListener
import com.ironsource.mediationsdk.sdk.InterstitialListener
import com.ironsource.mediationsdk.sdk.RewardedVideoListener

import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class IronsourceSDK(
    private val context: Context,
    private val activity: Activity
) : MethodChannel.MethodCallHandler, EventChannel.StreamHandler, RewardedVideoListener,
    InterstitialListener, InitializationListener {

    /**
     * Set by onListen and cleared by onCancel; while it is null, events from the SDK are dropped.
     */
    private var eventSink: EventChannel.EventSink? = null
    /**
     * "dispose" clears this while appKey and uid keep their values, which lets "showOfferwall"
     * start the SDK again without a new "initialize".
     */
    private var initialized = false
    /**
     * Assigned only by a successful "initialize"; "showOfferwall" checks isInitialized before
     * relying on it.
     */
    private lateinit var appKey: String
    private lateinit var uid: String

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "initialize" -> {
                // A repeated "initialize" skips setup and just answers true, so arguments on later
                // calls are ignored.
                if (!initialized) {
                    // The return leaves onMethodCall with initialized still false, so a later
                    // "initialize" can try again.
                    appKey = call.argument<String>("appKey") ?: run {
                        result.error("1", "appKey not found", null)
                        return
                    }
                    // Without a "uid" argument the user id becomes "tester".
                    uid = call.argument<String>("uid") ?: "tester"
                    init()
                    initialized = true
                }
                result.success(initialized)
            }
            "showOfferwall" -> {
                if (!initialized) {
                    // This is reached after "dispose" or before any "initialize"; only the first
                    // case has a key to restart with.
                    if (!::appKey.isInitialized) {
                        result.error("1", "appKey not found", null)
                        return
                    }
                    // This restarts the SDK but leaves initialized false, so each "showOfferwall"
                    // after "dispose" runs init again.
                    init()
                }
                // When no offerwall is available nothing is shown, yet the call still answers
                // true.
                if (IronSource.isOfferwallAvailable()) {
                    IronSource.showOfferwall()
                }
                result.success(true)
            }
            "showInterstitial" -> {
                // With a "placementName" argument that placement is shown; otherwise the SDK's
                // default placement is used. Both branches answer true whether or not an ad was
                // ready.
                call.argument<String>("placementName")?.let {
                    IronSource.showInterstitial(it)
                } ?: IronSource.showInterstitial()
                result.success(true)
            }
            "rewarded_video_available" -> result.success(IronSource.isRewardedVideoAvailable())
            "showVideo" -> {
                call.argument<String>("placementName")?.let {
                    IronSource.showRewardedVideo(it)
                } ?: IronSource.showRewardedVideo()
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

    /**
     * Order matters here: metadata, listeners and user id are set before IronSource.init, and the
     * first interstitial is requested only after it.
     */
    private fun init() {
        IronSource.setMetaData("AppLovin_AgeRestrictedUser", "false")
        IronSource.setMetaData("Vungle_coppa", "false")
        IronSource.setMetaData("InMobi_AgeRestricted", "false")
        IronSource.setMetaData("AdMob_TFCD", "false")
        IronSource.setMetaData("AdMob_TFUA", "false")
        IronSource.setMetaData("AdMob_MaxContentRating", "MAX_AD_CONTENT_RATING_G");
        // validateIntegration checks the adapter setup against the activity and reports the result
        // through the SDK log.
        IntegrationHelper.validateIntegration(activity)
        IronSource.setRewardedVideoListener(this)
        IronSource.setInterstitialListener(this)
        IronSource.setUserId(uid)
        IronSource.setAdaptersDebug(true)

        // Rewarded video, interstitial and offerwall units are initialized; completion arrives in
        // onInitializationComplete.
        IronSource.init(activity, appKey, this, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.OFFERWALL)
        IronSource.shouldTrackNetworkState(context, true)

        // Requests the first interstitial; onInterstitialAdClosed requests each one after that.
        IronSource.loadInterstitial()
    }

    override fun onInitializationComplete() {
        sendEvent(
            mutableMapOf(
                "event" to "initialized",
            )
        )
    }
    override fun onRewardedVideoAdOpened() {
        sendEvent(
            mutableMapOf(
                "event" to "on_rewarded_video_ad_opened",
            )
        )
    }

    override fun onRewardedVideoAdClosed() {
        sendEvent(
            mutableMapOf(
                "event" to "on_rewarded_video_ad_closed",
            )
        )
    }

    override fun onRewardedVideoAvailabilityChanged(available: Boolean) {
        sendEvent(
            mutableMapOf(
                "event" to "on_rewarded_video_availability_changed",
                "value" to available,
            )
        )
    }

    override fun onRewardedVideoAdStarted() {
        sendEvent(
            mutableMapOf(
                "event" to "on_rewarded_video_ad_started",
            )
        )
    }

    override fun onRewardedVideoAdEnded() {
        sendEvent(
            mutableMapOf(
                "event" to "on_rewarded_video_ad_ended",
            )
        )
    }

    /**
     * A null placement sends no event, so Dart sees no reward for that callback.
     */
    override fun onRewardedVideoAdRewarded(placement: Placement?) {
        placement?.let {
            sendEvent(
                mutableMapOf(
                    "event" to "on_rewarded_video_ad_rewarded",
                    "result" to mutableMapOf(
                        "is_default" to it.isDefault,
                        "reward_name" to it.rewardName,
                        "reward_amount" to it.rewardAmount,
                        "placement_id" to it.placementId,
                        "placement_name" to it.placementName,
                    )
                )
            )
        }
    }

    /**
     * A null error sends no event.
     */
    override fun onRewardedVideoAdShowFailed(error: IronSourceError?) {
        error?.let {
            sendEvent(
                mutableMapOf(
                    "event" to "on_rewarded_video_ad_show_failed",
                    "error" to mutableMapOf(
                        "error_code" to it.errorCode,
                        "error_message" to it.errorMessage,
                    )
                )
            )
        }
    }

    override fun onRewardedVideoAdClicked(placement: Placement?) {
        placement?.let {
            sendEvent(
                mutableMapOf(
                    "event" to "on_rewarded_video_ad_clicked",
                    "result" to mutableMapOf(
                        "is_default" to it.isDefault,
                        "reward_name" to it.rewardName,
                        "reward_amount" to it.rewardAmount,
                        "placement_id" to it.placementId,
                        "placement_name" to it.placementName
                    )
                )
            )
        }
    }

    override fun onInterstitialAdReady() {
        sendEvent(
            mutableMapOf(
                "event" to "on_interstitial_ad_ready",
            )
        )
    }

    /**
     * The error itself is not forwarded; Dart only learns that loading failed.
     */
    override fun onInterstitialAdLoadFailed(error: IronSourceError?) {
        sendEvent(
            mutableMapOf(
                "event" to "on_interstitial_ad_load_failed",
            )
        )
    }

    override fun onInterstitialAdOpened() {
        sendEvent(
            mutableMapOf(
                "event" to "on_interstitial_ad_opened",
            )
        )
    }

    override fun onInterstitialAdClosed() {
        sendEvent(
            mutableMapOf(
                "event" to "on_interstitial_ad_closed",
            )
        )
        // Reloading after each close keeps an interstitial coming for the next "showInterstitial".
        IronSource.loadInterstitial()
    }

    override fun onInterstitialAdShowSucceeded() {
        sendEvent(
            mutableMapOf(
                "event" to "on_interstitial_ad_show_succeeded",
            )
        )
    }

    override fun onInterstitialAdShowFailed(error: IronSourceError?) {
        error?.let {
            sendEvent(
                mutableMapOf(
                    "event" to "on_interstitial_ad_show_failed",
                    "error" to mutableMapOf(
                        "error_code" to it.errorCode,
                        "error_message" to it.errorMessage,
                    )
                )
            )
        }
    }

    override fun onInterstitialAdClicked() {
        sendEvent(
            mutableMapOf(
                "event" to "on_interstitial_ad_clicked",
            )
        )
    }

    /**
     * EventSink must be used on the platform main thread, and SDK callbacks may arrive on other
     * threads, so delivery is posted to the UI thread. The sink is read when the posted block
     * runs, so an event queued just before onCancel is dropped.
     */
    private fun sendEvent(data: Map<String, Any>) {
        activity.runOnUiThread {
            eventSink?.success(data)
        }
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        eventSink = events
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }

    /**
     * The host activity's onPause and onResume should call these so the SDK follows the activity
     * lifecycle.
     */
    fun onPause(){
        IronSource.onPause(activity)
    }
    fun onResume(){
        IronSource.onResume(activity)
    }
}
