/*
 * Supplies the layout and binding for a feed ad card that shows a media view, a title,
 * call-to-action text and a reward view, as one DefaultAdsAdapter.AdsAdapterDesign.
 * onCreateViewHolder inflates bz_view_feed_ad_new into a NativeAdView and wraps it in a holder.
 * onBindViewHolder later looks up that view's children, themes the reward view by the ad's unit
 * id, and hands everything to a NativeAdViewBinderNew. It then attaches a video listener that only
 * reacts to errors.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.zenvitec.buzzad.benefit.presentation.feed.FeedThemeManager
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.media.DefaultRewardView
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdViewBinderNew
import com.zenvitec.buzzad.benefit.presentation.video.VideoErrorStatus
import com.zenvitec.buzzad.benefit.presentation.video.VideoEventListener

class DefaultAdsAdapterNew : DefaultAdsAdapter.AdsAdapterDesign {
    override fun onBindViewHolder(
        holder: AdsAdapter.NativeAdViewHolder,
        nativeAd: NativeAd,
    ) {
        // The cast holds only because onCreateViewHolder inflates a layout whose root is a
        // NativeAdView; any other root would throw ClassCastException here.
        val nativeAdView = holder.itemView as NativeAdView
        // mediaView is used below without a null check, so the layout must contain R.id.mediaView.
        val mediaView = nativeAdView.findViewById<MediaView>(R.id.mediaView)
        val titleTextView = nativeAdView.findViewById<TextView>(R.id.textTitle)
        val ctaTextView = nativeAdView.findViewById<TextView>(R.id.textCta)
        val rewardView = nativeAdView.findViewById<DefaultRewardView>(R.id.rewardView)

        // The safe call skips theming when the layout has no rewardView; the possibly null view is
        // still passed to the builder.
        rewardView?.setBuzzAdTheme(FeedThemeManager.get(nativeAd.unitId))

        val nativeAdViewBinder =
            NativeAdViewBinderNew
                .Builder(nativeAdView, mediaView)
                .titleTextView(titleTextView)
                .ctaTextView(ctaTextView)
                .rewardView(rewardView)
                .build()

        nativeAdViewBinder.bind(nativeAd)

        // Only onError does anything: a non-null message is shown as a short toast, a null message
        // is ignored, and the error status is never read.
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
        // The parent is passed so the root gets its layout params, but attachToRoot is false so
        // the view is not added to the parent here.
        val nativeAdView =
            layoutInflater.inflate(R.layout.bz_view_feed_ad_new, parent, false) as NativeAdView
        return AdsAdapter.NativeAdViewHolder(nativeAdView)
    }
}
