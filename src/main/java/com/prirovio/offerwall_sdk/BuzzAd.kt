/*
 * Runs the BuzzAd Benefit feed as a full-screen offerwall for Flutter. initialize stores the user
 * and unit IDs and calls _init, which builds the SDK config from the lazily built feed config and
 * attaches the user ID to the SDK's user profile. When init is false, showOfferwall re-runs _init
 * with the stored IDs, then stores the header title and point ratio in companion fields. It loads
 * and shows the feed once privacy consent is granted, first asking for consent if needed. dispose
 * only clears init.
 */
package com.prirovio.offerwall_sdk

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import com.zenvitec.buzzad.benefit.BuzzAdBenefit
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeed
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyEventListener
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class BuzzAd(private val context: Context, private val activity: Activity) : MethodChannel.MethodCallHandler {
    private var init: Boolean = false
    /**
     * Filled by a successful initialize. Reading them before that throws, and showOfferwall reads
     * them whenever init is false and they have been assigned.
     */
    private lateinit var userId: String
    private lateinit var unitId: String

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "initialize" -> initialize(call, result)
            "showOfferwall" -> showOfferwall(call, result)
            "setConfig" -> setConfig(call, result)
            "dispose" -> dispose(call, result)
        }
    }

    private fun dispose(call: MethodCall, result: MethodChannel.Result) {
        if (init) {
            init = false
        }
        result.success(true)
    }

    private fun initialize(call: MethodCall, result: MethodChannel.Result) {
        if (!init) {
            val userId = call.argument<String?>("userId")
            if (userId == null) {
                result.error("-1", "userId not found", null)
                return
            }

            // A missing unitId falls back to the literal default.
            val unitId = call.argument<String?>("unitId") ?: "YOUR_ZENVITEC_UNIT_ID"
            // Both fields must be set before _init, because building the config reads
            // buzzFeedConfig, whose lazy initializer reads unitId.
            this.userId = userId
            this.unitId = unitId

            _init(userId, unitId)

            init = true
            result.success(true)
        } else {
            result.success(false)
        }
    }

    @SuppressLint("ResourceType")
    private fun _init(useId: String, unitId: String) {
        val config = BuzzAdBenefitConfig.Builder(context)
            .setDefaultFeedConfig(buzzFeedConfig)
            .build()
        BuzzAdBenefit.init(context, config)

        val userProfile = BuzzAdBenefit.getUserProfile()
        BuzzAdBenefit.setUserProfile(UserProfile.Builder(userProfile).userId(useId).build())
    }

    private fun showOfferwall(call: MethodCall, result: MethodChannel.Result) {
        if (!init) {
            if (!::userId.isInitialized) {
                result.error("-1", "userId not found", null)
                return
            }
            // Because buzzFeedConfig is lazy, it keeps the unitId from its first build, so a
            // unitId stored by a later initialize does not reach it.
            _init(userId, unitId)
        }
        // These companion fields are overwritten on every call, including calls that later fail or
        // are declined.
        headerTitle = call.argument<String?>("title") ?: ""
        pointRatioValue = call.argument<Int?>("point_ratio") ?: 1

        val privacyPolicyManager = BuzzAdBenefit.getPrivacyPolicyManager()

        // 부지 정책이 수락되었다면.
        if (privacyPolicyManager != null && privacyPolicyManager.isConsentGranted()) {
            // With consent already given, the result is answered from the load callbacks and is
            // true only after the feed is shown.
            buzzAdFeed.load(object : BuzzAdFeed.FeedLoadListener {
                override fun onSuccess() {
                    System.out.print("print")
                    buzzAdFeed.show(context)

                    result.success(true)
                }

                override fun onError(error: AdError?) {
                    result.success(false)
                }
            })
            return
        }

        // Without a privacy manager, neither the feed nor the consent screen can be used.
        if (privacyPolicyManager == null) {
            result.success(false)
            return
        }

        // 동의 요청
        privacyPolicyManager?.showConsentUI(context, object : PrivacyPolicyEventListener {
            override fun onUpdated(consentGranted: Boolean) {
                if (consentGranted) {
                    buzzAdFeed.load(object : BuzzAdFeed.FeedLoadListener {
                        override fun onSuccess() {
                            System.out.print("print")
                            buzzAdFeed.show(context)
                            result.success(true)
                        }

                        override fun onError(error: AdError?) {
                            result.success(false)
                        }
                    })
                } else {
                    result.success(false)
                }
            }
        })
    }

    /**
     * Built on first use and then shared by every showOfferwall call.
     */
    private val buzzAdFeed: BuzzAdFeed by lazy {
        BuzzAdFeed.Builder().build()
    }

    /**
     * Built on the first _init and kept for the object's lifetime.
     */
    private val buzzFeedConfig by lazy {
        FeedConfig.Builder(unitId)
            .adsAdapterClass(CustomAdsAdapter::class.java)
            .cpsAdsAdapterClass(CustomAdsAdapter::class.java)
            .feedHeaderViewAdapterClass(CustomFeedHeaderViewAdapter::class.java)
            .feedToolbarHolderClass(CustomToolbarHolder::class.java)
            .uiType(FeedConfig.UiType.Fullscreen)
            .build()
    }

    private fun setConfig(call: MethodCall, result: MethodChannel.Result) {
        result.success(true)
    }

    companion object {
        /**
         * Hold the values showOfferwall receives and are shared by all BuzzAd instances.
         */
        var headerTitle = ""
        var pointRatioValue = 1
    }
}
