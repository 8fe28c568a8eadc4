/*
 * Inflates a feed ad layout, binds a NativeAd's title, description, icon, media and call-to-action
 * views to it, and relays the ad's events and its media view's video events to optional outside
 * listeners. getView must run before bind, because it creates adView and asks initCtaView whether
 * a subclass prepared the CTA view, which bind later reads from ctaViewInitialized. Subclasses can
 * take over the CTA view through initCtaView and bindCtaView.
 */
package com.zenvitec.buzzad.benefit.pop.presentation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.CallSuper

import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.presentation.media.CtaPresenter
import com.zenvitec.buzzad.benefit.presentation.media.DefaultCtaView
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdEventListener
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdViewBinder
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import com.zenvitec.buzzad.benefit.presentation.video.VideoErrorStatus
import com.zenvitec.buzzad.benefit.presentation.video.VideoEventListener

open class DefaultPopNativeAdViewHolder(
    private val context: Context
): NativeAdEventListener {
    /**
     * Assigned only in getView, so calling bind first throws an
     * UninitializedPropertyAccessException.
     */
    private lateinit var adView: NativeAdView
    private var nativeAdEventListener: NativeAdEventListener? = null
    private var videoEventListener: VideoEventListener? = null
    /**
     * Holds initCtaView's answer from the latest getView; if the layout had no ctaView, the
     * earlier value is kept.
     */
    private var ctaViewInitialized: Boolean = false

    fun bind(nativeAd: NativeAd) {
        // Removing before adding keeps this holder from being registered twice when the same ad is
        // bound again.
        nativeAd.removeNativeAdEventListener(this)
        nativeAd.addNativeAdEventListener(this)

        val mediaView: MediaView = adView.findViewById(R.id.mediaView)
        val titleView: TextView? = adView.findViewById(R.id.textTitle)
        val iconView: ImageView? = adView.findViewById(R.id.imageIcon)
        val descriptionView: TextView? = adView.findViewById(R.id.textDescription)
        // The cast throws if the layout has no ctaView or it is another view type.
        val ctaView: DefaultCtaView = adView.findViewById<View>(R.id.ctaView) as DefaultCtaView

        val builder = NativeAdViewBinder.Builder(adView, mediaView)
            .titleTextView(titleView)
            .descriptionTextView(descriptionView)
            .iconImageView(iconView)

        // A CTA view set up by initCtaView is bound here and only registered as clickable
        if (!ctaViewInitialized) {
            // Not prepared by a subclass, so the binder handles the CTA view itself.
            builder.ctaView(ctaView)
        } else {
            // Prepared by a subclass, so bindCtaView fills it and the binder only treats it as a
            // click target.
            bindCtaView(nativeAd, ctaView)
            builder.addClickableView(ctaView)
        }

        builder
            .build()
            .bind(nativeAd)

        // Set again on every bind, replacing the previous listener. Error messages are shown as a
        // short toast before being forwarded, and a null message shows nothing.
        mediaView.setVideoEventListener(object: VideoEventListener {
            override fun onError(videoErrorStatus: VideoErrorStatus, errorMessage: String?) {
                errorMessage?.let {
                    Toast.makeText(mediaView.context, it, Toast.LENGTH_SHORT).show()
                }
                videoEventListener?.onError(videoErrorStatus, errorMessage)
            }

            override fun onLanding() {
                videoEventListener?.onLanding()
            }

            override fun onPause() {
                videoEventListener?.onPause()
            }

            override fun onReplay() {
                videoEventListener?.onReplay()
            }

            override fun onResume() {
                videoEventListener?.onResume()
            }

            override fun onVideoEnded() {
                videoEventListener?.onVideoEnded()
            }

            override fun onVideoStarted() {
                videoEventListener?.onVideoStarted()
            }
        })
    }

    open fun bindCtaView(
        nativeAd: NativeAd,
        ctaView: DefaultCtaView
    ) {
        // Default CTA binding; override to fill the view another way.
        CtaPresenter(ctaView).bind(nativeAd)
    }

    /**
     * Each call inflates a new view and replaces adView. It also re-runs initCtaView, so the CTA
     * mode follows the newest view.
     */
    fun getView(): NativeAdView {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.bz_view_feed_ad, null, false)
            .let {
                adView = it as NativeAdView
            }

        adView.findViewById<DefaultCtaView>(R.id.ctaView)?.let {
            // True tells bind to use bindCtaView and addClickableView instead of builder.ctaView.
            ctaViewInitialized = initCtaView(it)
        }

        return adView
    }

    /**
     * Subclass hook that returns true after setting up ctaView itself; the default leaves it to
     * the binder.
     */
    open fun initCtaView(ctaView: DefaultCtaView): Boolean {
        return false
    }

    @CallSuper
    override fun onClicked(nativeAd: NativeAd) {
        nativeAdEventListener?.onClicked(nativeAd)
    }

    @CallSuper
    override fun onImpressed(nativeAd: NativeAd) {
        nativeAdEventListener?.onImpressed(nativeAd)
    }

    @CallSuper
    override fun onParticipated(nativeAd: NativeAd) {
        nativeAdEventListener?.onParticipated(nativeAd)
    }

    @CallSuper
    override fun onRewardRequested(nativeAd: NativeAd) {
        nativeAdEventListener?.onRewardRequested(nativeAd)
    }

    @CallSuper
    override fun onRewarded(nativeAd: NativeAd, nativeAdRewardResult: RewardResult?) {
        nativeAdEventListener?.onRewarded(nativeAd, nativeAdRewardResult)
    }

    fun setOnNativeAdListener(nativeAdEventListener: NativeAdEventListener) {
        // Only one listener is kept; a new call replaces the previous one.
        this.nativeAdEventListener = nativeAdEventListener
    }

    fun setVideoEventListener(videoEventListener: VideoEventListener) {
        this.videoEventListener = videoEventListener
    }
}
