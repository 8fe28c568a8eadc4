/*
 * loadAd builds a CoviConfig from the caller's config and profile and checks it. On success it
 * stores the VastAd under adKey and reports the ad's title, body, logo and button text. loadView
 * later looks the ad up by the same key, so loadAd must have succeeded for that key first.
 * loadView then builds a CoviAdPlayerView, settles autoplay and forwards the player's events to
 * the caller's event listener. All access to the map is synchronized on the map itself.
 */
package com.zenvitec.lib.covi

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import kr.co.dorlaro.coviad.CoviConfig
import kr.co.dorlaro.coviad.CoviException
import kr.co.dorlaro.coviad.CoviNativeAd
import kr.co.dorlaro.coviad.vast.model.VastAd
import kr.co.dorlaro.coviad.vast.model.VastAdError
import kr.co.dorlaro.coviad.view.CoviAdPlayerView

/**
 * The Buzz SDK's entry to Covi video ads: loadAd fetches an ad through kr.co.dorlaro.coviad's
 * CoviNativeAd and keeps it under the caller's ad key; loadView makes the player view of a kept ad.
 */
class BuzzCovi {
    /**
     * Receives the result of loadAd: either an error or the display fields of the loaded ad.
     */
    interface BuzzCoviAdLoadListener {
        fun onError(videoAdError: BuzzCoviVideoAdError)
        fun onLoaded(videoAd: BuzzCoviVideoAd)
    }

    interface BuzzCoviViewLoadListener {
        fun onLoaded(videoView: View, videoController: BuzzCoviVideoController)
        fun onError(videoAdError: BuzzCoviVideoViewError)
    }

    companion object {
        /** Loaded ads by ad key, shared by every BuzzCovi (the ad is loaded by one, shown by another). */
        private val loadedAds = mutableMapOf<String, VastAd>()
    }

    fun loadAd(adKey: String, config: BuzzCoviConfig, profile: BuzzCoviProfile, listener: BuzzCoviAdLoadListener) {
        // Only DISABLED asks for "ctp"; ON_WIFI asks for "atp" here, and the Wi-Fi check happens
        // in loadView.
        val coviConfig = CoviConfig.Builder()
            .type("prod")
            .pcode(config.pcode)
            .category(config.category)
            .age(profile.age)
            .gender(profile.gender.code)
            .adid(profile.adId)
            .playtype(if (config.autoPlay == BuzzCoviConfig.AutoPlay.DISABLED) "ctp" else "atp")
            .build()
        // If allSatisfy fails, the call reports INVALID_REQUEST and never creates a CoviNativeAd.
        if (!coviConfig.allSatisfy()) {
            listener.onError(BuzzCoviVideoAdError(BuzzCoviVideoAdError.ErrorType.INVALID_REQUEST, "pcode and category are required"))
            return
        }
        // A CoviException thrown while creating or starting the load becomes INVALID_REQUEST with
        // its message, or an empty one if it has none.
        try {
            CoviNativeAd(coviConfig).loadAd(object : CoviNativeAd.LoadListener {
                override fun onLoadSuccess(vastAd: VastAd) {
                    // A second successful load under the same key replaces the earlier ad.
                    synchronized(loadedAds) { loadedAds[adKey] = vastAd }
                    val item = vastAd.nativeItem
                    listener.onLoaded(BuzzCoviVideoAd(item.title, item.bodyCopy, item.logo, item.landingButton))
                }

                override fun onLoadFailure(adError: VastAdError) {
                    listener.onError(BuzzCoviVideoAdError(errorType(adError), "${adError.errorCode} ${adError.errorMessage}"))
                }
            })
        } catch (e: CoviException) {
            listener.onError(BuzzCoviVideoAdError(BuzzCoviVideoAdError.ErrorType.INVALID_REQUEST, e.message ?: ""))
        }
    }

    /** loadVideoViewCallback is the host's own callback; the view reports through the listeners. */
    fun loadView(
        context: Context,
        adKey: String,
        autoPlay: BuzzCoviConfig.AutoPlay,
        loadVideoViewCallback: Any?,
        buzzCoviVideoAdEventListener: BuzzCoviVideoAdEventListener,
        buzzCoviLoadViewListener: BuzzCoviViewLoadListener,
    ) {
        // The ad is read without being removed, so several views can be built from one loaded ad.
        val vastAd = synchronized(loadedAds) { loadedAds[adKey] }
        // An unknown key reports an error and builds no view.
        if (vastAd == null) {
            buzzCoviLoadViewListener.onError(BuzzCoviVideoViewError("no Covi ad loaded for $adKey"))
            return
        }
        val view = CoviAdPlayerView(context)
        view.setVastAd(vastAd)
        // Example: ON_WIFI on a cellular network gives playsItself false and playtype "ctp".
        val playsItself = when (autoPlay) {
            BuzzCoviConfig.AutoPlay.ENABLED -> true
            BuzzCoviConfig.AutoPlay.DISABLED -> false
            BuzzCoviConfig.AutoPlay.ON_WIFI -> onWifi(context)
        }
        view.setPlaytype(if (playsItself) "atp" else "ctp")
        view.setAdListener(object : CoviAdPlayerView.AdListener {
            // The ready-to-play signal is not forwarded.
            override fun onReadyToPlay() {}
            override fun onVideoStarted() = buzzCoviVideoAdEventListener.onVideoStarted(false)
            override fun onVideoEnded() = buzzCoviVideoAdEventListener.onVideoEnded()
            // A replay is reported as onReplay followed by onVideoStarted(true); a first start
            // passes false.
            override fun onReplay() {
                buzzCoviVideoAdEventListener.onReplay()
                buzzCoviVideoAdEventListener.onVideoStarted(true)
            }
            override fun onLanding() = buzzCoviVideoAdEventListener.onLanding()
            override fun onPause() = buzzCoviVideoAdEventListener.onPause()
            override fun onResume() = buzzCoviVideoAdEventListener.onResume()
            override fun onError() = buzzCoviVideoAdEventListener.onError()
        })
        // The controller wraps the same view that the listener receives.
        buzzCoviLoadViewListener.onLoaded(view, BuzzCoviVideoController(view))
    }

    /**
     * E001 maps to NO_FILL before the message is checked; a message such as "Request Timeout" with
     * another code gives TIMEOUT.
     */
    private fun errorType(adError: VastAdError) = when {
        adError.errorCode == "E001" -> BuzzCoviVideoAdError.ErrorType.NO_FILL
        adError.errorMessage.contains("timeout", ignoreCase = true) -> BuzzCoviVideoAdError.ErrorType.TIMEOUT
        else -> BuzzCoviVideoAdError.ErrorType.UNKNOWN
    }

    /**
     * Same test as AutoPlayChecker: no active network, or no capabilities for it, means not on
     * Wi-Fi.
     */
    private fun onWifi(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }
}
