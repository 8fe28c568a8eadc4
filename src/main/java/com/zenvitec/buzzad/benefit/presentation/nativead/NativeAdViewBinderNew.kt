/*
 * Binds a NativeAd into a NativeAdView like the other native ad binder, but with a RewardView
 * driven by a RewardPresenter and a text view showing the ad's call to action. It has no icon, no
 * description and no image-type branch, so the title and CTA text are always shown and clickable
 * when present. The listener added by bind rebinds the reward presenter after a click and once
 * after participation. unbind clears the view and detaches the stored listener.
 */
package com.zenvitec.buzzad.benefit.presentation.nativead

import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.media.RewardPresenter
import com.zenvitec.buzzad.benefit.presentation.media.RewardView
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult

class NativeAdViewBinderNew private constructor(
    private val nativeAdView: NativeAdView,
    private val mediaView: MediaView,
    private val rewardView: RewardView?,
    private val titleTextView: TextView?,
    private val ctaTextView: TextView?,
    private val sponsoredLayout: ViewGroup?,
    private val clickableViews: List<View>
) {

    private var nativeAdListener: NativeAdEventListener? = null
    private var nativeAd: NativeAd? = null

    /**
     * As a data class, equality covers only nativeAdView and mediaView, not the optional views or
     * the clickable list.
     */
    data class Builder(
        private val nativeAdView: NativeAdView,
        private val mediaView: MediaView
    ) {
        private var rewardView: RewardView? = null
        private var titleTextView: TextView? = null
        private var ctaTextView: TextView? = null
        private var sponsoredLayout: ViewGroup? = null

        /**
         * Handed to the binder without copying, so views added after build still reach that
         * binder.
         */
        private val clickableViews: ArrayList<View> = ArrayList()

        fun titleTextView(titleTextView: TextView?): Builder {
            this.titleTextView = titleTextView
            return this
        }

        fun ctaTextView(ctaTextView: TextView?): Builder {
            this.ctaTextView = ctaTextView
            return this
        }

        fun rewardView(rewardView: RewardView?): Builder {
            this.rewardView = rewardView
            return this
        }

        fun sponsoredLayout(adChoiceLayout: ViewGroup?): Builder {
            this.sponsoredLayout = adChoiceLayout
            return this
        }

        fun addClickableView(view: View): Builder {
            clickableViews.add(view)
            return this
        }

        fun build(): NativeAdViewBinderNew {
            return NativeAdViewBinderNew(
                nativeAdView,
                mediaView,
                rewardView,
                titleTextView,
                ctaTextView,
                sponsoredLayout,
                clickableViews
            )
        }
    }

    /**
     * Each call builds a fresh RewardPresenter and listener, and unbind detaches only the latest
     * stored listener.
     */
    fun bind(nativeAd: NativeAd) {
        val ad = nativeAd.ad
        mediaView.creative = ad.creative

        var rewardPresenter: RewardPresenter? = null
        rewardView?.let {
            rewardPresenter = RewardPresenter(rewardView)
            // Runs the first reward bind later from the view's message queue, not synchronously
            // here.
            rewardView.post { rewardPresenter?.bind(nativeAd) }
        }

        // Null entries are allowed here and removed by filterNotNull. Example: with no reward
        // view, no sponsored layout and no extra views, the clickable set is mediaView plus
        // whichever of title and CTA text exist.
        val clickComponents: MutableList<View?> = ArrayList()
        clickComponents.add(rewardView)
        clickComponents.add(mediaView)
        clickComponents.add(sponsoredLayout)
        clickComponents.addAll(clickableViews)

        // Shown for every creative type, image included.
        titleTextView?.visibility = View.VISIBLE
        ctaTextView?.visibility = View.VISIBLE

        titleTextView?.text = ad.title
        ctaTextView?.text = ad.callToAction

        clickComponents.add(titleTextView)
        clickComponents.add(ctaTextView)

        nativeAdView.setMediaView(mediaView)
        nativeAdView.clickableViews = clickComponents.filterNotNull()
        nativeAdView.nativeAd = nativeAd

        val nativeAdEventListener: NativeAdEventListener = object : NativeAdEventListener {
            // Detaching itself limits this to one delayed rebind, after which clicks no longer
            // rebind the reward view.
            override fun onParticipated(nativeAd: NativeAd) {
                // 1초 뒤에 다시 바인딩함.
                Handler().postDelayed({ rewardPresenter?.bind(nativeAd) }, 1000)
                nativeAd.removeNativeAdEventListener(this)
            }

            override fun onRewarded(
                nativeAd: NativeAd,
                nativeAdRewardResult: RewardResult?
            ) {
            }

            override fun onClicked(nativeAd: NativeAd) {
                rewardPresenter?.bind(nativeAd)
            }

            override fun onImpressed(nativeAd: NativeAd) {
            }

            override fun onRewardRequested(nativeAd: NativeAd) {
            }
        }
        nativeAd.removeNativeAdEventListener(nativeAdEventListener)
        nativeAd.addNativeAdEventListener(nativeAdEventListener)
        this.nativeAd = nativeAd
        this.nativeAdListener = nativeAdEventListener
    }

    /**
     * Clears the view unconditionally, then detaches the listener only if bind stored both it and
     * the ad.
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
