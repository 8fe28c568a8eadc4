/*
 * Binds a NativeAd into a NativeAd2View by filling its media, call-to-action, text and icon views,
 * and keeps the call-to-action in step with ad events. bindNativeAd registers an event listener,
 * sets the creative, binds the call-to-action, fills text and icon, attaches the ad, and only then
 * rebuilds the clickable view list. The listener rebinds the call-to-action on click and on
 * participation, and removes itself after participation. unbindNativeAd removes the listener and
 * then calls dispose, which detaches the ad and clears the clickable views.
 */
package com.zenvitec.buzzad.benefit.nativead2.internal.presentation

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zenvitec.buzzad.benefit.core.models.Creative
import com.zenvitec.buzzad.benefit.nativead2.api.NativeAd2View
import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader
import com.zenvitec.buzzad.benefit.presentation.media.CtaPresenter
import com.zenvitec.buzzad.benefit.presentation.media.CtaView
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdEventListener
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import com.zenvitec.imageloader.ImageLoaderListener
import com.zenvitec.imageloader.imageLoaderOptions

internal data class NativeAd2ViewComponents(
    val nativeAd2View: NativeAd2View,
    val mediaView: MediaView,
    val ctaView: CtaView,
    val titleTextView: TextView,
    val descriptionTextView: TextView,
    val iconImageView: ImageView,
    val sponsoredLayout: ViewGroup?,
    val clickableViews: List<View>,
) {
    /**
     * Created once from ctaView when the instance is built, so every bind and every event reuses
     * the same presenter.
     */
    private val ctaPresenter: CtaPresenter = CtaPresenter(ctaView)
    private val nativeAdEventListener: NativeAdEventListener =
        object : NativeAdEventListener {
            override fun onClicked(nativeAd: NativeAd) {
                bindCtaPresenter(nativeAd)
            }

            override fun onParticipated(nativeAd: NativeAd) {
                bindCtaPresenter(nativeAd)
                // Once the ad is participated, the listener unregisters itself, so later clicks on
                // that ad no longer rebind the call-to-action.
                nativeAd.removeNativeAdEventListener(this)
            }

            override fun onImpressed(nativeAd: NativeAd) {
                // no-op
            }

            override fun onRewarded(
                nativeAd: NativeAd,
                nativeAdRewardResult: RewardResult?,
            ) {
                // no-op
            }

            override fun onRewardRequested(nativeAd: NativeAd) {
                // no-op
            }
        }

    fun bindNativeAd(nativeAd: NativeAd) {
        registerEventListener(nativeAd)
        bindMediaView(nativeAd)
        bindCtaPresenter(nativeAd)
        bindTextAndIcon(nativeAd)
        // The ad is attached only after media, call-to-action and text are bound, and before the
        // clickable views are set.
        nativeAd2View.nativeAd = nativeAd
        updateClickableViews()
    }

    /**
     * Does not remove the event listener; unbindNativeAd removes it before calling this.
     */
    fun dispose() {
        nativeAd2View.nativeAd = null
        nativeAd2View.clearClickableViews()
    }

    fun unbindNativeAd(nativeAd: NativeAd) {
        nativeAd.removeNativeAdEventListener(nativeAdEventListener)
        dispose()
    }

    private fun bindMediaView(nativeAd: NativeAd) {
        mediaView.setCreative(nativeAd.ad.creative)
        nativeAd2View.setMediaView(mediaView)
    }

    private fun bindTextAndIcon(nativeAd: NativeAd) {
        val creative = nativeAd.ad.creative
        val creativeType = creative?.type
        val iconUri = nativeAd.ad.iconUrl
        // A null title or description becomes an empty string, so the text views never keep text
        // from a previously bound ad.
        var title = ""
        nativeAd.ad.title?.let {
            title = it
        }
        var description = ""
        nativeAd.ad.description?.let {
            description = it
        }
        // Image creatives hide title, description and icon without updating their text or loading
        // the icon. Every other type, including a null creative, shows all three views.
        if (Creative.Type.IMAGE == creativeType) {
            titleTextView.visibility = View.GONE
            descriptionTextView.visibility = View.GONE
            iconImageView.visibility = View.GONE
        } else {
            titleTextView.visibility = View.VISIBLE
            descriptionTextView.visibility = View.VISIBLE
            iconImageView.visibility = View.VISIBLE
            titleTextView.text = title
            descriptionTextView.text = description
            loadIcon(iconUri)
        }
    }

    private fun bindCtaPresenter(nativeAd: NativeAd) {
        ctaPresenter.bind(nativeAd)
    }

    private fun registerEventListener(nativeAd: NativeAd) {
        nativeAd.addNativeAdEventListener(nativeAdEventListener)
    }

    private fun loadIcon(iconUri: String?) {
        iconImageView.let { imageView ->
            val imageLoader = BuzzImageLoader(imageView.context)
            val presenterImageLoaderListener =
                object : ImageLoaderListener() {
                    // Scale type changes only after a successful load, and only when the loaded
                    // view is an ImageView.
                    override fun onLoadingSucceeded(
                        url: String,
                        imageView: View,
                    ) {
                        (imageView as? ImageView)?.run {
                            scaleType = ImageView.ScaleType.CENTER_CROP
                        }
                    }
                }
            val options =
                imageLoaderOptions {
                    imageLoaderListener = presenterImageLoaderListener
                }
            imageLoader.displayImage(iconUri, imageView, options)
        }
    }

    private fun updateClickableViews() {
        // Works on a copy, so the supplied clickableViews list is never changed. For example, two
        // extra views plus the sponsored layout give 2 + 5 + 1 = 8 clickable views, or 7 when
        // sponsoredLayout is null.
        val views: MutableList<View> = clickableViews.toMutableList()
        views.add(mediaView)
        views.add(ctaView)
        views.add(titleTextView)
        views.add(descriptionTextView)
        views.add(iconImageView)
        sponsoredLayout?.let {
            views.add(it)
        }

        nativeAd2View.clickableViews = views
    }
}
