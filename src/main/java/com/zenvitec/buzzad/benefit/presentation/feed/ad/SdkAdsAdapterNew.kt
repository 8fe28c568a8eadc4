/*
 * Builds the new-UI layout for ads rendered by SdkRenderer: onCreateViewHolder supplies an empty
 * container, and each bind inflates a fresh NativeAdView and puts it in place of the container's
 * children. The ad network's views are bound through AdnViewBinder and drawn by the renderer, then
 * the same layout is bound to the NativeAd for its reward view, and last the sponsored label is
 * restyled. Clicks reported by the SDK are forwarded to the NativeAdView, which also receives the
 * adapter's session id and launcher.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.zenvitec.adnadloader.AdnViewBinder
import com.zenvitec.adnadloader.SdkAdClickListener
import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdViewBinderNew
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

internal class SdkAdsAdapterNew : SdkAdsAdapter.SdkAdsAdapterDesign {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflated without attaching, because RecyclerView attaches the holder's view itself.
        return object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.bzv_view_feed_sdk_ad_container,
                parent,
                false
            )
        ) {}
    }

    override fun onBindViewHolder(
        parent: ViewGroup,
        sdkRenderer: SdkRenderer,
        nativeAd: NativeAd,
        sessionId: String?,
        launcher: Launcher?
    ) {
        // A new view tree is built on every bind; the layout's root must be a NativeAdView or the
        // cast throws.
        val layout = LayoutInflater.from(parent.context).inflate(
            R.layout.bz_view_feed_sdk_ad_new,
            parent,
            false
        ) as NativeAdView
        layout.sessionId = sessionId
        layout.launcher = launcher

        // Clears the ad from the previous bind so the container holds one ad view.
        parent.removeAllViews()
        parent.addView(layout)

        // Container, title and media view are required; the optional slots map textCta to the
        // profile name and rewardView to the CTA.
        val adnViewBinder = AdnViewBinder.Builder(
            layout.findViewById(R.id.nativeAdContainerView),
            layout.findViewById(R.id.textTitle),
            layout.findViewById(R.id.mediaView)
        )
            .setProfileNameTextView(layout.findViewById(R.id.textCta))
            .setCtaView(layout.findViewById(R.id.rewardView))
            .setSponsoredLayout(layout.findViewById(R.id.sponsoredLayout))
            .setSdkAdClickListener(object : SdkAdClickListener {
                // Clicks that the SDK detects go to the NativeAdView's handler.
                override fun onAdClicked(view: View) {
                    layout.onSdkAdClicked()
                }
            })
            .build()

        sdkRenderer.render(adnViewBinder, BuzzImageLoader(layout.context))

        // Binds the NativeAd to the same layout and media view after rendering, with rewardView as
        // its reward view.
        NativeAdViewBinderNew.Builder(
            layout, layout.findViewById(R.id.mediaView)
        )
            .rewardView(layout.findViewById(R.id.rewardView))
            .build()
            .bind(nativeAd)

        // Runs after both binds, so it styles the sponsored label they produced.
        applyRoundedBackground(layout)

        // Force re-layout after dynamic bind.
        layout.findViewById<TextView>(R.id.textTitle).requestLayout()
        layout.findViewById<TextView>(R.id.textCta).requestLayout()
    }

    /**
     * Applies a rounded corner background to the Sponsored Layout using MaterialShapeDrawable.
     */
    private fun applyRoundedBackground(layout: NativeAdView) {
        // A layout without a sponsoredLayout is left unstyled.
        val sponsoredLayout = layout.findViewById<ViewGroup>(R.id.sponsoredLayout)
        if (sponsoredLayout != null) {
            // A float corner size here is in pixels, so corners are 10 px whatever the screen
            // density.
            val shapeAppearanceModel = ShapeAppearanceModel().toBuilder()
                .setAllCorners(CornerFamily.ROUNDED, 10f)
                .build()
            val shapeDrawable = MaterialShapeDrawable(shapeAppearanceModel)
            shapeDrawable.fillColor =
                ContextCompat.getColorStateList(layout.context, R.color.bz_background_seperator)
            ViewCompat.setBackground(sponsoredLayout, shapeDrawable)

            styleSponsoredLabel(sponsoredLayout)
        }
    }

    private fun styleSponsoredLabel(sponsoredLayout: ViewGroup) {
        // Only a first child that is a TextView is styled; any other view, or none, is left alone.
        val textView = sponsoredLayout.getChildAt(0) as? TextView
        if (textView != null) {
            // API 23 and above take only the style resource; older versions need the context
            // overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                textView.setTextAppearance(com.zenvitec.adnadloader.R.style.bzv_h9)
            } else {
                @Suppress("DEPRECATION")
                textView.setTextAppearance(sponsoredLayout.context, com.zenvitec.adnadloader.R.style.bzv_h9)
            }
            textView.setTextColor(
                ContextCompat.getColor(
                    sponsoredLayout.context,
                    com.zenvitec.adnadloader.R.color.bz_text_description
                )
            )
            // Removes the font's extra top and bottom padding so the label fits closely in its
            // rounded background.
            textView.includeFontPadding = false
        }
    }
}
