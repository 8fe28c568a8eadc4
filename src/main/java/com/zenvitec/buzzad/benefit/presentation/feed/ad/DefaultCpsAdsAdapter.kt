/*
 * Feed adapter for shopping ads that delegates holder creation and binding to a swappable design
 * object. It starts with DefaultCpsAdsAdapterOriginal, and setNewUiEnabled picks between that and
 * DefaultCpsAdsAdapterNew.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.view.ViewGroup
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

class DefaultCpsAdsAdapter : AdsAdapter<AdsAdapter.NativeAdViewHolder>() {
    interface CpsAdsAdapterDesign {
        fun onBindViewHolder(holder: AdsAdapter.NativeAdViewHolder, nativeAd: NativeAd)
        fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): AdsAdapter.NativeAdViewHolder
    }

    private var design: CpsAdsAdapterDesign = DefaultCpsAdsAdapterOriginal()

    override fun onBindViewHolder(
        holder: AdsAdapter.NativeAdViewHolder,
        nativeAd: NativeAd,
    ) {
        // The base adapter's binding runs before the design binds the ad's views.
        super.onBindViewHolder(holder, nativeAd)
        design.onBindViewHolder(holder, nativeAd)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): AdsAdapter.NativeAdViewHolder {
        return design.onCreateViewHolder(parent, viewType)
    }

    /**
     * Only the design field is replaced; views already created keep the layout of the design that
     * inflated them, yet later binds use the new design.
     */
    fun setNewUiEnabled(newUiEnabled: Boolean) {
        design = if (newUiEnabled) DefaultCpsAdsAdapterNew() else DefaultCpsAdsAdapterOriginal()
    }
}
