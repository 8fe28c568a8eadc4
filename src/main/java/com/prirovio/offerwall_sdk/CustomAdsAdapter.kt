package com.prirovio.offerwall_sdk

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdsAdapter
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdViewBinder

/**
 * The app's feed ad rows, which BuzzAd's FeedConfig names for its ads and shopping ads: the feed's
 * ad row (bz_view_feed_ad) with [CustomCtaView] as its call to action. The feed (FeedConfig) makes
 * it from its class and draws its ad rows with it.
 */
class CustomAdsAdapter : AdsAdapter<AdsAdapter.NativeAdViewHolder>() {
    class CustomNativeAdViewHolder(val nativeAdView: NativeAdView, val ctaView: CustomCtaView) : AdsAdapter.NativeAdViewHolder(nativeAdView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdsAdapter.NativeAdViewHolder {
        val nativeAdView = LayoutInflater.from(parent.context).inflate(R.layout.bz_view_feed_ad, parent, false) as NativeAdView
        val defaultCtaView = nativeAdView.findViewById<View>(R.id.ctaView)
        val row = defaultCtaView.parent as ViewGroup
        val ctaView = CustomCtaView(parent.context).apply { id = R.id.ctaView }
        row.addView(ctaView, row.indexOfChild(defaultCtaView), defaultCtaView.layoutParams)
        row.removeView(defaultCtaView)
        return CustomNativeAdViewHolder(nativeAdView, ctaView)
    }

    override fun onBindViewHolder(holder: AdsAdapter.NativeAdViewHolder, nativeAd: NativeAd) {
        super.onBindViewHolder(holder, nativeAd)
        holder as CustomNativeAdViewHolder
        val nativeAdView = holder.nativeAdView
        NativeAdViewBinder.Builder(nativeAdView, nativeAdView.findViewById<MediaView>(R.id.mediaView))
            .titleTextView(nativeAdView.findViewById<TextView>(R.id.textTitle))
            .descriptionTextView(nativeAdView.findViewById<TextView>(R.id.textDescription))
            .iconImageView(nativeAdView.findViewById<ImageView>(R.id.imageIcon))
            .ctaView(holder.ctaView)
            .build()
            .bind(nativeAd)
    }
}
