/*
 * Wraps a fixed set of ad views, collected through Builder, and lets them be reused for successive
 * promotions. Each bind call clears the previous FeedPromotionView and builds a new one over the
 * same views. unbind releases the current one, and a later bind starts fresh.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.entrypoint

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zenvitec.buzzad.benefit.presentation.media.CtaView
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView

class FeedPromotionViewBinder private constructor(
    private val nativeAdView: NativeAdView,
    private val mediaView: MediaView,
    private val ctaView: CtaView?,
    private val titleTextView: TextView?,
    private val descriptionTextView: TextView?,
    private val iconImageView: ImageView?,
    private val sponsoredLayout: ViewGroup?,
    private val customClickableViews: List<View>,
) {
    private var feedPromotionView: FeedPromotionView? = null

    fun bind(feedPromotion: FeedPromotion) {
        // Clears the media creative before the new FeedPromotionView sets its drawable.
        mediaView.setCreative(null)
        // Clears the previous instance's subscriptions, listeners and tracker before its
        // replacement takes the same views.
        feedPromotionView?.clear()
        feedPromotionView = FeedPromotionView(
            feedPromotion,
            nativeAdView,
            mediaView,
            ctaView,
            titleTextView,
            descriptionTextView,
            iconImageView,
            sponsoredLayout,
            customClickableViews,
        )
    }

    fun unbind() {
        // nativeAdView is among the views FeedPromotionView binds, so its listener is also dropped
        // here directly.
        nativeAdView.setOnClickListener(null)
        feedPromotionView?.clear()
        feedPromotionView = null
    }

    /**
     * As a data class, equality and hashCode use only nativeAdView and mediaView. Two builders
     * with different optional views can still compare equal.
     */
    data class Builder(private val nativeAdView: NativeAdView, private val mediaView: MediaView) {
        private var ctaView: CtaView? = null
        private var titleTextView: TextView? = null
        private var descriptionTextView: TextView? = null
        private var iconImageView: ImageView? = null
        private var sponsoredLayout: ViewGroup? = null
        private val clickableViews = arrayListOf<View>()

        fun ctaView(ctaView: CtaView?) = apply {
            this.ctaView = ctaView
        }

        fun titleTextView(titleTextView: TextView?) = apply {
            this.titleTextView = titleTextView
        }

        fun descriptionTextView(descriptionTextView: TextView?) = apply {
            this.descriptionTextView = descriptionTextView
        }

        fun iconImageView(iconImageView: ImageView?) = apply {
            this.iconImageView = iconImageView
        }

        fun sponsoredLayout(adChoiceLayout: ViewGroup?) = apply {
            this.sponsoredLayout = adChoiceLayout
        }

        /**
         * Each call appends, so views accumulate in call order, and a view added twice is kept
         * twice.
         */
        fun addClickableView(view: View) = apply {
            clickableViews.add(view)
        }

        /**
         * Optional views left unset stay null and are skipped when binding.
         */
        fun build() = FeedPromotionViewBinder(
            nativeAdView = nativeAdView,
            mediaView = mediaView,
            sponsoredLayout = sponsoredLayout,
            titleTextView = titleTextView,
            iconImageView = iconImageView,
            descriptionTextView = descriptionTextView,
            ctaView = ctaView,
            customClickableViews = clickableViews,
        )
    }
}
