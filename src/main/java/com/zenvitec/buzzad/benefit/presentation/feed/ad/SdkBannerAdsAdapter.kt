/*
 * Shows ad-network banners in RecyclerView rows. Each row starts collapsed and is revealed only
 * once its banner loads. The caller creates holders through onCreateViewHolder and binds them
 * through the overload that takes a NativeAd and an SdkBannerProvider. The standard positional
 * bind does nothing. Binding inflates the banner layout and hides the row before passing the
 * provider a listener. On load, that listener starts impression tracking, fades the row in,
 * resumes the provider and reports success. On failure, or when no provider is given, the row
 * collapses, clear releases the provider, tracker and banner views, and the request listener gets
 * onError. Recycling a row calls clear as well.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.zenvitec.adnadloader.AdnBannerViewBinder
import com.zenvitec.adnadloader.SdkBannerProvider
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.common.CampaignInteractor
import com.zenvitec.buzzad.benefit.presentation.common.ImpressionTracker
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

import io.reactivex.disposables.CompositeDisposable

class SdkBannerAdsAdapter : RecyclerView.Adapter<SdkBannerAdsAdapter.ViewHolder>() {
    var sessionId: String? = null
    var launcher: Launcher? = null
    /**
     * Disposed once the adapter is detached from its RecyclerView.
     */
    private val disposables = CompositeDisposable()
    override fun getItemCount(): Int {
        return 0
    }

    private fun hideAndClear(holder: ViewHolder) {
        holder.hideItemView()
        holder.clear()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        disposables.dispose()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * This is the bind path callers use, and it is separate from the positional onBindViewHolder.
     */
    fun onBindViewHolder(
        holder: ViewHolder,
        nativeAd: NativeAd,
        bannerProvider: SdkBannerProvider?,
        listener: SdkBannerRequestListener?
    ) {
        // The values are copied before binding because createInteractor reads the holder's
        // sessionId and launcher.
        holder.sessionId = sessionId
        holder.launcher = launcher
        // show 0 height view when banner is not available.
        bannerProvider?.let {
            holder.bindBannerView(nativeAd, it, listener)
        } ?: run {
            hideAndClear(holder)
            listener?.onError()
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder.from(parent)
    }

    /**
     * Recycling pauses and drops the provider and tracker so a reused row does not keep the old
     * banner.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        holder.clear()
        super.onViewRecycled(holder)
    }

    companion object

    class ViewHolder private constructor(itemView: View): RecyclerView.ViewHolder(itemView) {

        /**
         * Used on all four sides when the row is shown; hideItemView sets the margins back to
         * zero.
         */
        private val margin = itemView.context.resources.getDimensionPixelSize(R.dimen.bzv_space_16)
        private var interactor: CampaignInteractor? = null
        private var impressionTracker: ImpressionTracker? = null
        private var bannerProvider: SdkBannerProvider? = null
        var sessionId: String? = null
        var launcher: Launcher? = null

        companion object {
            fun from(parent: ViewGroup): ViewHolder {
                return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.bz_view_feed_banner, parent, false))
            }
        }

        private fun buildBannerBinder(bannerContainer: FrameLayout, listener: SdkBannerProvider.BannerAdEventListener) = AdnBannerViewBinder.Builder(
            bannerContainer,
            bannerContainer.findViewById(R.id.mediaViewContainer)
        )
            .setTitleTextView(bannerContainer.findViewById(R.id.textTitle))
            .setBodyTextView(bannerContainer.findViewById(R.id.textDescription))
            .setIconView(bannerContainer.findViewById(R.id.imageIcon))
            .setCtaView(bannerContainer.findViewById(R.id.ctaTextView))
            .setBannerAdEventListener(listener)
            .build()

        /**
         * When no launcher was passed in, it falls back to the shared BuzzAdBenefitBase launcher.
         */
        private fun createInteractor() {
            interactor = CampaignInteractor(
                itemView.context,
                sessionId,
                BuzzAdBenefitBase.getInstance().core.campaignEventDispatcher,
                launcher ?: BuzzAdBenefitBase.getInstance().launcher
            )
        }

        private fun showItemView() {
            // The cast needs the RecyclerView's layout params to be MarginLayoutParams.
            val params = itemView.layoutParams as ViewGroup.MarginLayoutParams
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.setMargins(margin, margin, margin, margin)
            itemView.layoutParams = params
            itemView.visibility = View.VISIBLE
        }

        fun bindBannerView(nativeAd: NativeAd, bannerProvider: SdkBannerProvider, listener: SdkBannerRequestListener?) {
            // Any earlier banner views are removed before the layout is inflated again.
            val container = itemView as FrameLayout
            container.removeAllViews()
            // Because a root is given, inflate attaches the layout to the container and returns
            // the container itself.
            val bannerView = LayoutInflater.from(container.context).inflate(R.layout.bz_view_feed_adn_banner, container)
            createInteractor()

            // The row stays collapsed until onAdLoaded reveals it.
            hideItemView()
            this.bannerProvider = bannerProvider

            val bannerListener = object : SdkBannerProvider.BannerAdEventListener {
                // Click beacons go through the interactor that createInteractor built for this
                // bind.
                override fun onAdClicked() {
                    interactor?.callClickBeacons(nativeAd.ad.clickBeacons)
                }

                // A load failure undoes the bind: the row is hidden, resources are released and
                // the caller is told.
                override fun onAdFailed(throwable: Throwable) {
                    hideItemView()
                    clear()
                    listener?.onError()
                }

                override fun onAdLoaded() {
                    // Once at least half of the row is visible, the impression is recorded. The
                    // isImpressed check means impression URLs fire only once per NativeAd, even
                    // across rebinds.
                    impressionTracker = ImpressionTracker(this@ViewHolder.itemView, 0.5f) {
                        if (!nativeAd.isImpressed) {
                            nativeAd.markAsImpressed()
                            interactor?.impress(nativeAd.ad.impressionUrls)
                        }
                    }
                    revealItemView()
                    listener?.onSuccess()
                }
            }
            // The binder looks up its views inside itemView, which now holds the freshly inflated
            // banner layout.
            bannerProvider.bind(bannerView.context, buildBannerBinder(itemView as FrameLayout, bannerListener))
        }

        /**
         * The provider is paused before its reference is dropped. Then the banner views, the
         * interactor and the impression tracker are released.
         */
        fun clear() {
            bannerProvider?.onPause()
            bannerProvider = null
            itemView.findViewById<View>(R.id.mediaViewContainer)?.let {  // clean banner view
                if (it is ViewGroup) it.removeAllViews()
            }
            interactor = null
            impressionTracker?.destroy()
            impressionTracker = null
        }

        /**
         * Zero height, no margins and GONE make the row take no space in the list.
         */
        fun hideItemView() {
            val params = itemView.layoutParams as ViewGroup.MarginLayoutParams
            params.height = 0
            params.setMargins(0, 0, 0, 0)
            itemView.layoutParams = params
            itemView.visibility = View.GONE
        }

        /**
         * The row is revealed and faded in first, and the provider is resumed after that.
         */
        private fun revealItemView() {
            showItemView()
            AnimationUtils.loadAnimation(itemView.context, R.anim.zenvitec_fade_in_short).apply {
                (itemView as FrameLayout).startAnimation(this)
            }
            bannerProvider?.onResume()
        }
    }

    /**
     * Tells the caller whether the banner for a bind loaded or failed; a missing provider also
     * counts as an error.
     */
    interface SdkBannerRequestListener {
        fun onSuccess()
        fun onError()
    }
}
