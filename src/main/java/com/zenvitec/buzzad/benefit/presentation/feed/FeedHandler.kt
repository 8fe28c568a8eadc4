package com.zenvitec.buzzad.benefit.presentation.feed

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint

/**
 * The feed of one unit: preloads its ads and opens it. Written minimally for the push (issue 15)
 * while the feed's item loaders and screen are not in the build: preload loads the unit's native
 * ads, and the feed intent opens the app's launch screen with the unit id and entry point.
 */
class FeedHandler(val unitId: String) {
    var firstNativeAd: NativeAd? = null
        private set

    fun preload(listener: FeedPreloadListener) {
        NativeAdLoader(unitId).loadAds(object : NativeAdLoader.OnAdsLoadedListener {
            override fun onAdsLoaded(loadedAds: Collection<NativeAd>) {
                firstNativeAd = loadedAds.firstOrNull()
                listener.onPreloaded()
            }

            override fun onLoadError(adError: AdError) {
                listener.onError(adError)
            }
        })
    }

    fun startFeedActivity(context: Context, entryPoint: EntryPoint?) {
        val intent = getFeedIntent(context, FeedConfig.Builder(unitId).build(), entryPoint)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    interface FeedPreloadListener {
        fun onPreloaded()
        fun onError(error: AdError?)
    }

    companion object {
        const val EXTRA_UNIT_ID = "com.zenvitec.buzzad.benefit.presentation.feed.EXTRA_UNIT_ID"
        const val EXTRA_ENTRY_POINT = "com.zenvitec.buzzad.benefit.presentation.feed.EXTRA_ENTRY_POINT"

        @JvmStatic
        fun getFeedIntent(context: Context, feedConfig: FeedConfig, entryPoint: EntryPoint?): Intent {
            val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
                ?: Intent(Intent.ACTION_MAIN).setPackage(context.packageName)
            return intent
                .putExtra(EXTRA_UNIT_ID, feedConfig.unitId)
                .putExtra(EXTRA_ENTRY_POINT, entryPoint)
        }
    }
}
