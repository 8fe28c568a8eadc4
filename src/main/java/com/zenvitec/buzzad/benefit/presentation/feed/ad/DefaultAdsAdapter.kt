/*
 * Hands ad row creation and filling to a swappable design object, which is the original design
 * until setNewUiEnabled picks another. Binding first lets AdsAdapter register the ad's event
 * listener, then passes the row to the design. Rows created before a swap were made by the earlier
 * design.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.view.ViewGroup
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

/**
 * The feed's ad rows in the original or the new design.
 */
open class DefaultAdsAdapter : AdsAdapter<AdsAdapter.NativeAdViewHolder>() {
    interface AdsAdapterDesign {
        fun onBindViewHolder(holder: AdsAdapter.NativeAdViewHolder, nativeAd: NativeAd)
        fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): AdsAdapter.NativeAdViewHolder
    }

    private var design: AdsAdapterDesign = DefaultAdsAdapterOriginal()

    override fun onBindViewHolder(
        holder: AdsAdapter.NativeAdViewHolder,
        nativeAd: NativeAd,
    ) {
        // This super call registers the event listener; without it, bound ads send no events.
        super.onBindViewHolder(holder, nativeAd)
        design.onBindViewHolder(holder, nativeAd)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): AdsAdapter.NativeAdViewHolder = design.onCreateViewHolder(parent, viewType)

    fun setNewUiEnabled(newUiEnabled: Boolean) {
        design = if (newUiEnabled) DefaultAdsAdapterNew() else DefaultAdsAdapterOriginal()
    }
}
