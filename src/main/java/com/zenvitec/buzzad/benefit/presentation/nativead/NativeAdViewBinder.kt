/*
 * Binds one NativeAd into a caller-supplied NativeAdView. The Builder collects the required
 * MediaView and the optional CTA, title, description, icon and sponsored views, and bind fills
 * them from the ad and hands the non-null ones to the NativeAdView as its clickable set. bind also
 * attaches a listener that rebinds the CTA presenter after a click, and once more after
 * participation. The binder stores that ad and listener so unbind can clear the view and detach
 * the listener.
 */
package com.zenvitec.buzzad.benefit.presentation.nativead

import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zenvitec.buzzad.benefit.core.models.Creative
import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader
import com.zenvitec.buzzad.benefit.presentation.media.CtaPresenter
import com.zenvitec.buzzad.benefit.presentation.media.CtaView
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import com.zenvitec.imageloader.imageLoaderOptions

class NativeAdViewBinder private constructor(
    private val nativeAdView: NativeAdView,
    private val mediaView: MediaView,
    private val ctaView: CtaView?,
    private val titleTextView: TextView?,
    private val descriptionTextView: TextView?,
    private val iconImageView: ImageView?,
    private val sponsoredLayout: ViewGroup?,
    private val clickableViews: List<View>
) {

    /**
     * Set together with nativeAd at the end of bind and cleared together in unbind, which needs
     * both to detach the listener.
     */
    private var nativeAdListener: NativeAdEventListener? = null
    private var nativeAd: NativeAd? = null

    /**
     * Only nativeAdView and mediaView are constructor properties, so equals and hashCode of this
     * data class ignore every optional view set through the setters.
     */
    data class Builder(
        private val nativeAdView: NativeAdView,
        private val mediaView: MediaView
    ) {

        private var ctaView: CtaView? = null
        private var titleTextView: TextView? = null
        private var descriptionTextView: TextView? = null
        private var iconImageView: ImageView? = null
        private var sponsoredLayout: ViewGroup? = null

        /**
         * Passed to the binder as the same list, not a copy, so views added after build also
         * appear in that binder's clickable set.
         */
        private val clickableViews: ArrayList<View> = ArrayList()

        fun titleTextView(titleTextView: TextView?): Builder {
            this.titleTextView = titleTextView
            return this
        }

        fun ctaView(ctaView: CtaView?): Builder {
            this.ctaView = ctaView
            return this
        }

        fun descriptionTextView(descriptionTextView: TextView?): Builder {
            this.descriptionTextView = descriptionTextView
            return this
        }

        fun iconImageView(iconImageView: ImageView?): Builder {
            this.iconImageView = iconImageView
            return this
        }

        fun sponsoredLayout(adChoiceLayout: ViewGroup?): Builder {
            sponsoredLayout = adChoiceLayout
            return this
        }

        fun addClickableView(view: View): Builder {
            clickableViews.add(view)
            return this
        }

        fun build(): NativeAdViewBinder {
            return NativeAdViewBinder(
                nativeAdView,
                mediaView,
                ctaView,
                titleTextView,
                descriptionTextView,
                iconImageView,
                sponsoredLayout,
                clickableViews
            )
        }
    }

    /**
     * Each call creates a new CtaPresenter and listener and replaces the stored pair, so unbind
     * detaches only the listener from the latest call.
     */
    fun bind(nativeAd: NativeAd) {
        val ad = nativeAd.ad
        val creative = nativeAd.ad.creative
        val type = creative?.type
        mediaView.creative = ad.creative

        var ctaPresenter: CtaPresenter? = null
        ctaView?.let {
            ctaPresenter = CtaPresenter(ctaView)
            // Posted to the CTA view's message queue, so the first presenter bind runs later on
            // that view's thread rather than inside this call.
            ctaView.post { ctaPresenter?.bind(nativeAd) }
        }

        // Holds nullable entries so missing optional views need no checks; filterNotNull drops
        // them. Example: with no CTA or sponsored layout, one extra view and a non-image ad, the
        // result is mediaView, the extra view, then title, icon and description.
        val clickComponents: MutableList<View?> = ArrayList()
        clickComponents.add(ctaView)
        clickComponents.add(mediaView)
        clickComponents.add(sponsoredLayout)
        clickComponents.addAll(clickableViews)

        // A null creative gives a null type and takes the else branch. Image creatives hide title,
        // icon and description and also leave them out of the clickable set.
        if (Creative.Type.IMAGE == type) {
            titleTextView?.visibility = View.GONE
            iconImageView?.visibility = View.GONE
            descriptionTextView?.visibility = View.GONE
        } else {
            titleTextView?.visibility = View.VISIBLE
            iconImageView?.visibility = View.VISIBLE
            descriptionTextView?.visibility = View.VISIBLE

            titleTextView?.text = ad.title
            descriptionTextView?.text = ad.description

            iconImageView?.let { iconImageView ->
                BuzzImageLoader(iconImageView.context).displayImage(
                    ad.iconUrl,
                    iconImageView,
                    imageLoaderOptions {
                        imageLoaderListener = IconImageLoaderListener(iconImageView)
                    }
                )
            }
            clickComponents.add(titleTextView)
            clickComponents.add(iconImageView)
            clickComponents.add(descriptionTextView)
        }

        nativeAdView.setMediaView(mediaView)
        nativeAdView.clickableViews = clickComponents.filterNotNull()
        nativeAdView.nativeAd = nativeAd

        val nativeAdEventListener: NativeAdEventListener = object : NativeAdEventListener {
            // Removing itself means this runs at most once per listener, and later clicks on this
            // ad no longer rebind the CTA. The no-argument Handler uses the looper of the thread
            // delivering this callback.
            override fun onParticipated(nativeAd: NativeAd) {
                // 1초 뒤에 다시 바인딩함.
                Handler().postDelayed({ ctaPresenter?.bind(nativeAd) }, 1000)
                nativeAd.removeNativeAdEventListener(this)
            }

            override fun onRewarded(
                nativeAd: NativeAd,
                nativeAdRewardResult: RewardResult?
            ) {
            }

            // Re-runs the presenter's bind with the clicked ad without delay.
            override fun onClicked(nativeAd: NativeAd) {
                ctaPresenter?.bind(nativeAd)
            }

            override fun onImpressed(nativeAd: NativeAd) {
            }

            override fun onRewardRequested(nativeAd: NativeAd) {
            }
        }
        nativeAd.addNativeAdEventListener(nativeAdEventListener)
        this.nativeAd = nativeAd
        this.nativeAdListener = nativeAdEventListener
    }

    /**
     * Always clears the view's ad and clickable views; the listener is removed and the fields
     * reset only when bind has stored both an ad and a listener.
     */
    fun unbind() {
        nativeAdView.nativeAd = null
        nativeAdView.clearClickableViews()
        val nativeAd = this.nativeAd ?: return
        val nativeAdListener = this.nativeAdListener ?: return
        nativeAd.removeNativeAdEventListener(nativeAdListener)
        this.nativeAd = null
        this.nativeAdListener = null
    }
}
