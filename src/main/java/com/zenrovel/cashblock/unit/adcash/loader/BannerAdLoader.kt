/*
 * Turns a placement id and size into a tappable banner view in two asynchronous stages. First, a
 * signed GET to the cashblock server's adcash/banner endpoint returns the image and landing URLs.
 * Then a background thread downloads and decodes the image. Each requestAd takes a new number from
 * request, and both stages drop their result when that number has changed. As a result, only the
 * latest request reaches the listener, and nothing does after onDestroy.
 */
package com.zenrovel.cashblock.unit.adcash.loader

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorExecutor
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorFactory
import com.zenrovel.cashblock.business.data.interact.basement.InteractDataContract
import com.zenrovel.cashblock.business.data.interact.basement.InteractDataResult
import com.zenrovel.cashblock.business.data.store.block.BlockDataStore
import com.zenrovel.cashblock.business.data.store.block.Settings
import com.zenrovel.cashblock.domain.model.basement.entity.BlockTokenType
import com.zenrovel.cashblock.domain.support.extension.toStringValue
import com.zenrovel.cashblock.unit.adcash.AdError
import com.zenrovel.cashblock.unit.adcash.BannerAdSize
import java.net.URL

/**
 * A banner of the placement: asks the cashblock server (signed with the app id and secret given to
 * ADCashSDK.initialize) for the placement's ad, loads its image into a view of the size asked for,
 * and opens the ad's landing page when the view is tapped.
 */
class BannerAdLoader(
    context: Context,
    private val placementId: String,
    private val size: BannerAdSize,
    private val listener: BannerListener,
) {
    interface BannerListener {
        fun onLoaded(adView: View, size: BannerAdSize)
        fun onFailed(error: AdError)
        fun onClicked()
    }

    private val sourceName = "BannerAdLoader"
    private val context = context
    /**
     * The image is decoded on a plain thread; its result is posted here before request, adView or
     * the listener are touched.
     */
    private val main = Handler(Looper.getMainLooper())
    private val store = BlockDataStore.getInstance(context)
    /**
     * An anonymous subclass gives this loader its own contract, which supplies behaviorContext and
     * sendResponse.
     */
    private val contract = object : InteractDataContract(context, store) {}
    /**
     * Numbers requests: requestAd increments it, and onDestroy bumps it so pending answers no
     * longer match.
     */
    private var request = 0
    private var adView: ImageView? = null

    private class Banner(val imageUrl: String, val landingUrl: String)

    fun requestAd() {
        /**
         * Taken before the initialisation check, so even a call that fails makes older pending
         * answers stale.
         */
        val current = ++request
        /**
         * An empty app id means ADCashSDK.initialize has not stored one, so this fails at once
         * without a network call.
         */
        if (store.blockAppId.isEmpty()) {
            listener.onFailed(AdError("NOT_INITIALIZED", "ADCashSDK.initialize was not called"))
            return
        }
        val behaviorContext = contract.behaviorContext
        BehaviorExecutor(
            context = behaviorContext.context,
            appId = behaviorContext.appId,
            blockTokenType = BlockTokenType.BASIC,
            behaviorVerifier = behaviorContext.behaviorVerifier,
            endpoint = "adcash/banner",
            version = "1.0.0",
            method = BehaviorExecutor.Method.GET,
            parameter = mapOf("placementID" to placementId, "size" to size.name),
            responseType = BehaviorFactory.Object::class.java,
            responseCallback = { result ->
                contract.sendResponse(result) {
                    // Example: calling requestAd twice gives numbers 1 and 2. When the first
                    // answer arrives, request is 2, so that answer is dropped.
                    if (current != request) return@sendResponse
                    when (it) {
                        is InteractDataResult.Success -> loadImage(
                            current, Banner(it.contract.result.toStringValue("imageUrl"), it.contract.result.toStringValue("landingUrl"))
                        )
                        is InteractDataResult.Failure -> listener.onFailed(AdError(it.error, it.message))
                    }
                }
            }
        ).execute()
    }

    private fun loadImage(current: Int, banner: Banner) {
        Thread {
            val bitmap = runCatching { URL(banner.imageUrl).openStream().use { BitmapFactory.decodeStream(it) } }
                .onFailure { Settings.pixel.error(it, sourceName) }
                .getOrNull()
            main.post {
                // Checked again after the download, since requestAd or onDestroy may have run
                // while the image was loading.
                if (current != request) return@post
                // A null bitmap, from a failed download or data decodeStream cannot read, is
                // reported as NO_IMAGE with the URL as its message.
                if (bitmap == null) listener.onFailed(AdError("NO_IMAGE", banner.imageUrl))
                else listener.onLoaded(makeView(bitmap, banner), size)
            }
        }.start()
    }

    private fun makeView(bitmap: Bitmap, banner: Banner): View {
        val density = context.resources.displayMetrics.density
        return ImageView(context).apply {
            setImageBitmap(bitmap)
            adjustViewBounds = true
            scaleType = ImageView.ScaleType.FIT_CENTER
            // Fixed sizes convert dp to pixels: W320XH50 at density 3.0 gives 960 by 150 px.
            layoutParams = when (size) {
                // DYNAMIC fills the parent's width and, with adjustViewBounds, takes the height
                // that keeps the image's aspect ratio.
                BannerAdSize.DYNAMIC -> ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                else -> ViewGroup.LayoutParams((size.widthDp * density).toInt(), (size.heightDp * density).toInt())
            }
            setOnClickListener {
                listener.onClicked()
                runCatching {
                    // NEW_TASK is added because context may not be an activity; a missing handler
                    // is logged instead of thrown.
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(banner.landingUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }.onFailure { e -> Settings.pixel.error(e, sourceName) }
            }
            // Only the latest view is kept, so onDestroy clears the image of that one.
            adView = this
        }
    }

    fun onPause() {
        // Only logs; the banner holds nothing to pause.
        Settings.pixel.info(sourceName) { "onPause" }
    }

    fun onResume() {
        Settings.pixel.info(sourceName) { "onResume" }
    }

    /** Drops the banner; an answer still on its way is not reported. */
    fun onDestroy() {
        // Neither the server call nor the download thread is cancelled; both still finish, and
        // only their results are dropped.
        request++
        adView?.setImageDrawable(null)
        adView = null
    }
}
