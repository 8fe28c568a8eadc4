/*
 * Shows an ad-network native ad inside a RecyclerView row. onCreateViewHolder supplies an empty
 * container row, and onBindViewHolder builds fresh content into the parent it is given. On each
 * bind, a new ad view is inflated and swapped in as the parent's only child. The views are then
 * handed to the SdkRenderer, and the same NativeAd is bound onto them through NativeAdViewBinder.
 * Clicks that the SDK reports are forwarded to the ad view through onSdkAdClicked.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zenvitec.adnadloader.AdnViewBinder
import com.zenvitec.adnadloader.SdkAdClickListener
import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdViewBinder

internal class SdkAdsAdapterOriginal : SdkAdsAdapter.SdkAdsAdapterDesign {
    override fun onBindViewHolder(
        parent: ViewGroup,
        sdkRenderer: SdkRenderer,
        nativeAd: NativeAd,
        sessionId: String?,
        launcher: Launcher?
    ) {
        // A new view is inflated on every bind and attached below, so no state from an earlier ad
        // carries over.
        val nativeAdView = LayoutInflater.from(parent.context).inflate(R.layout.bz_view_feed_sdk_ad, parent, false) as NativeAdView
        nativeAdView.sessionId = sessionId
        nativeAdView.launcher = launcher
        // Clearing the parent first keeps a reused container holding only the ad for this bind.
        parent.removeAllViews()
        parent.addView(nativeAdView)

        // The binder maps the layout's views to the slots the SDK fills. The container,
        // description and media view go to the constructor, and the icon, name, CTA and sponsored
        // views are set optionally.
        val binder = AdnViewBinder.Builder(
            nativeAdView.findViewById(R.id.nativeAdContainerView),
            nativeAdView.findViewById(R.id.textDescription),
            nativeAdView.findViewById(R.id.mediaView)
        )
            .setProfileIconView(nativeAdView.findViewById(R.id.imageIcon))
            .setProfileNameTextView(nativeAdView.findViewById(R.id.textTitle))
            .setCtaView(nativeAdView.findViewById(R.id.ctaView))
            .setSponsoredLayout(nativeAdView.findViewById(R.id.sponsoredLayout))
            .setSdkAdClickListener(object : SdkAdClickListener {
                override fun onAdClicked(v: View) {
                    nativeAdView.onSdkAdClicked()
                }
            })
            .build()

        // The SDK renderer fills the views first. NativeAdViewBinder then binds the NativeAd onto
        // the same media and CTA views.
        sdkRenderer.render(binder, BuzzImageLoader(nativeAdView.context))
        NativeAdViewBinder.Builder(
            nativeAdView = nativeAdView,
            mediaView = nativeAdView.findViewById(R.id.mediaView)
        )
            .ctaView(nativeAdView.findViewById(R.id.ctaView))
            .build()
            .bind(nativeAd)
    }

    /**
     * The holder carries no state, and its content is built later in the parent-based
     * onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return object: RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.bzv_view_feed_sdk_ad_container,
                parent,
                false
            )
        ) {

        }
    }
}
