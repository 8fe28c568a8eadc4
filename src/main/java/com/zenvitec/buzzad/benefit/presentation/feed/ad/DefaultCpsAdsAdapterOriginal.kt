package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.view.ViewGroup
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

/**
 * The original design of the shopping (CPS) ad rows: the feed's original ad row.
 */
class DefaultCpsAdsAdapterOriginal : DefaultCpsAdsAdapter.CpsAdsAdapterDesign {
    private val adRow = DefaultAdsAdapterOriginal()

    override fun onBindViewHolder(
        holder: AdsAdapter.NativeAdViewHolder,
        nativeAd: NativeAd,
    ) = adRow.onBindViewHolder(holder, nativeAd)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): AdsAdapter.NativeAdViewHolder = adRow.onCreateViewHolder(parent, viewType)
}
