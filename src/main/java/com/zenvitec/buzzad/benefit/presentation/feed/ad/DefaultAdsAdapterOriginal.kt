/*
 * Supplies the layout and binding for the older feed ad card, which shows media, title, icon,
 * description and a call-to-action view, as one DefaultAdsAdapter.AdsAdapterDesign.
 * onCreateViewHolder inflates bz_view_feed_ad into a NativeAdView holder. onBindViewHolder finds
 * the card's children in that view, themes the CTA view for the ad's unit, and builds a
 * NativeAdViewBinder that attaches the ad to all of them. Video playback events are ignored except
 * for errors, which surface as a toast.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.zenvitec.buzzad.benefit.presentation.feed.FeedThemeManager
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.media.DefaultCtaView
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdViewBinder
import com.zenvitec.buzzad.benefit.presentation.video.VideoErrorStatus
import com.zenvitec.buzzad.benefit.presentation.video.VideoEventListener

class DefaultAdsAdapterOriginal : DefaultAdsAdapter.AdsAdapterDesign {
    override fun onBindViewHolder(
        holder: AdsAdapter.NativeAdViewHolder,
        nativeAd: NativeAd,
    ) {
        // This cast depends on onCreateViewHolder having inflated a NativeAdView root; a layout
        // with a different root fails here with ClassCastException.
        val nativeAdView = holder.itemView as NativeAdView
        val mediaView = nativeAdView.findViewById<MediaView>(R.id.mediaView)
        val titleTextView = nativeAdView.findViewById<TextView>(R.id.textTitle)
        val iconImageView = nativeAdView.findViewById<ImageView>(R.id.imageIcon)
        val descriptionTextView =
            nativeAdView.findViewById<TextView>(R.id.textDescription)
        // The CTA is a DefaultCtaView rather than a plain TextView, so it can take the unit's
        // theme before binding.
        val ctaView = nativeAdView.findViewById<DefaultCtaView>(R.id.ctaView)

        // When the layout has no ctaView the theme step is skipped, and null is still handed to
        // the builder's ctaView call.
        ctaView?.setBuzzAdTheme(FeedThemeManager.get(nativeAd.unitId))

        val nativeAdViewBinder =
            NativeAdViewBinder
                .Builder(nativeAdView, mediaView)
                .titleTextView(titleTextView)
                .descriptionTextView(descriptionTextView)
                .iconImageView(iconImageView)
                .ctaView(ctaView)
                .build()

        nativeAdViewBinder.bind(nativeAd)

        // mediaView is dereferenced without a check, so R.id.mediaView must exist in the layout.
        mediaView.setVideoEventListener(
            object : VideoEventListener {
                override fun onVideoStarted() {
                    // Empty Impl.
                }

                override fun onVideoEnded() {
                    // Empty Impl.
                }

                override fun onReplay() {
                    // Empty Impl.
                }

                override fun onPause() {
                    // Empty Impl.
                }

                override fun onResume() {
                    // Empty Impl.
                }

                override fun onError(
                    videoErrorStatus: VideoErrorStatus,
                    errorMessage: String?,
                ) {
                    // Errors without a message produce no feedback; otherwise the message appears
                    // as a short toast in the media view's context.
                    errorMessage?.let {
                        Toast.makeText(mediaView.context, errorMessage, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onLanding() {
                    // Empty Impl.
                }
            },
        )
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): AdsAdapter.NativeAdViewHolder {
        val layoutInflater =
            parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The view is inflated against the parent for correct layout params but not attached to
        // it.
        val nativeAdView =
            layoutInflater.inflate(R.layout.bz_view_feed_ad, parent, false) as NativeAdView

        return AdsAdapter.NativeAdViewHolder(nativeAdView)
    }
}
