package com.zenvitec.buzzad.benefit.presentation.feed.interstitial

import android.content.Context
import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

/**
 * The feed's interstitial: the screen that shows one ad of a unit (an ad network's or a native
 * one) and the presenter that loads it.
 */
interface FeedInterstitialContract {
    interface View {
        val interstitialContext: Context

        /** The view whose impression is tracked once an ad network's ad shows. */
        val interstitialView: android.view.View

        fun showAd(sdkRenderer: SdkRenderer, ad: Ad)

        fun showAd(nativeAd: NativeAd)

        fun showError()

        fun showLoading()

        fun hideLoading()
    }

    interface Presenter {
        fun init(unitId: String, launcher: Launcher)

        fun load()

        fun onClicked(ad: Ad)

        fun onDestroy()

        fun canCloseDialog(): Boolean

        fun isInitialized(): Boolean
    }
}
