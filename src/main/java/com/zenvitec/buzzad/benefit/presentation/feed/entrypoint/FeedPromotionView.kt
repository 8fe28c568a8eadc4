/*
 * Binds one FeedPromotion to a caller-supplied native ad layout and keeps the views in step with
 * its view model. On construction it injects the view model, passes it the promotion, puts one
 * click handler on every supplied view, and starts a visibility tracker that reports impressions.
 * It then draws the static content and subscribes to two view-model streams: one opens the feed,
 * the other switches the title and CTA to reward wording. Until clear() runs, the instance holds
 * the subscriptions, the click listeners and the tracker.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.entrypoint

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.presentation.common.VisibilityTracker
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponentProvider
import com.zenvitec.buzzad.benefit.presentation.media.CtaView
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.dagger.base.Injection
import com.zenvitec.lib.BuzzLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

internal class FeedPromotionView(
    feedPromotion: FeedPromotion,
    private val nativeAdView: NativeAdView,
    private val mediaView: MediaView,
    private val ctaView: CtaView?,
    private val titleTextView: TextView?,
    private val descriptionTextView: TextView?,
    private val iconImageView: ImageView?,
    private val sponsoredLayout: ViewGroup?,
    private val customClickableViews: List<View>,
) {
    /**
     * Declared before the init block, so it is already resolved when init reads unitId. A missing
     * feed config makes construction throw.
     */
    private val feedConfig: FeedConfig =
        BuzzAdBenefitBase.getInstance().config.feedConfig as FeedConfig?
            ?: throw IllegalStateException("Default feed config is not set. Please set feed config using BuzzAdBenefitConfig.Builder")

    /**
     * Holds every view that currently has this instance's click listener, so clearClickListeners
     * can detach them all later.
     */
    private val clickableViews = mutableListOf<View?>()

    private var visibilityTracker: VisibilityTracker? = null

    /**
     * Filled by feedComponent.inject(this) in init. Any read before that call throws, so injection
     * must run first.
     */
    @Inject internal lateinit var viewModel: FeedPromotionViewModel
    private val disposables: CompositeDisposable = CompositeDisposable()

    init {

        // Construction fails with an IllegalStateException if no FeedComponentProvider is
        // registered under this key.
        val feedComponentProvider = Injection.providerMap["BuzzAdBenefit"] as FeedComponentProvider?
            ?: kotlin.error("BuzzAdBenefit must be initialized first")
        val feedComponent = feedComponentProvider.getFeedComponent(feedConfig.unitId)
        feedComponent.inject(this)

        // Must run before bindViewModel, which reads viewModel.feedPromotion.
        viewModel.init(feedPromotion)
        val clickableViews = collectClickableViews()
        bindClickableViews(clickableViews)

        visibilityTracker = VisibilityTracker(nativeAdView, 0.5f)
        // Only a true visibility change counts as an impression. A false change is ignored.
        visibilityTracker?.addOnVisibilityChangeListener {
            if (it) {
                viewModel.onImpressed()
            }
        }

        bindViewModel()
    }

    /**
     * Null entries for optional views are kept and skipped later by the safe calls. Custom views
     * go after the built-in ones, and a view given twice just gets the same listener set again.
     */
    private fun collectClickableViews(): List<View?> {
        return mutableListOf(
            ctaView,
            mediaView,
            sponsoredLayout,
            titleTextView,
            iconImageView,
            descriptionTextView,
            nativeAdView,
        ).also {
            it.addAll(customClickableViews)
        }
    }

    private fun clearClickListeners() {
        clickableViews.forEach { it?.setOnClickListener(null) }
        clickableViews.clear()
    }

    /**
     * First draws the promotion with the no-reward CTA. The reward stream can later replace the
     * title and CTA. Both streams are subscribed on the io scheduler and observed on the main
     * thread, because their callbacks touch views.
     */
    private fun bindViewModel() {
        viewModel.feedPromotion?.let {
            setCreativeDrawable(it.creativeId)
            setPublisherIcon(it.publisherIconId)
            setTitle(it.titleId)
            setDescription(it.description)
            setCtaNotAvailable(ctaId = it.ctaId)
        }
        viewModel.openFeed
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    openFeed(nativeAdView.context)
                },
                {
                    logOpenFeedError(it)
                },
            )
            .addTo(disposables)
        viewModel.baseRewardAmount
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    renderRewardAmount(it)
                },
                {
                    logBaseRewardError(it)
                },
            )
            .addTo(disposables)
    }

    /**
     * Detaches and forgets the old set before storing the new one, so the field never holds stale
     * views.
     */
    private fun bindClickableViews(clickableViews: List<View?>) {
        clearClickListeners()
        this.clickableViews.addAll(clickableViews)

        this.clickableViews.forEach {
            it?.setOnClickListener { view -> handleClick(view) }
        }
    }

    /**
     * Example: an amount of 100 picks the plural form for 100, and 100 is formatted into both
     * title and CTA. If titleWithBaseRewardId is null, the current title stays. An amount of 0 or
     * less restores the plain title and the no-reward CTA.
     */
    private fun renderRewardAmount(baseRewardAmount: Int) {
        val feedPromotion = viewModel.feedPromotion ?: return
        if (baseRewardAmount > 0) {
            if (feedPromotion.titleWithBaseRewardId != null) {
                setTitleWithReward(feedPromotion.titleWithBaseRewardId, baseRewardAmount)
            }
            setCtaWithReward(feedPromotion.ctaWithBaseRewardId, baseRewardAmount)
        } else {
            setTitle(feedPromotion.titleId)
            setCtaNotAvailable(ctaId = feedPromotion.ctaId)
        }
    }

    /**
     * Disposes the subscriptions first, so no stream callback redraws views after they are reset.
     * The tracker is set to null so a second clear() does not destroy it twice.
     */
    fun clear() {
        disposables.clear()
        viewModel.clear()
        clearClickListeners()
        mediaView.setDrawable(null)
        visibilityTracker?.destroy()
        visibilityTracker = null
    }

    private fun setPublisherIcon(@DrawableRes publisherIconDrawableId: Int) {
        iconImageView?.setImageResource(publisherIconDrawableId)
    }

    private fun setCreativeDrawable(@DrawableRes creativeDrawableId: Int) {
        mediaView.setDrawable(creativeDrawableId)
    }

    private fun setTitle(@StringRes titleId: Int) {
        val context = nativeAdView.context ?: return
        titleTextView?.text = context.resources.getString(titleId)
    }

    /**
     * The plural form is chosen by point, and the same point fills the format string.
     */
    private fun setTitleWithReward(@PluralsRes titleId: Int, point: Int) {
        val context = nativeAdView.context ?: return
        titleTextView?.text =
            String.format(
                context.resources.getQuantityString(titleId, point),
                point,
            )
    }

    private fun setDescription(description: String) {
        descriptionTextView?.text = description
    }

    private fun setCtaWithReward(@PluralsRes ctaId: Int, point: Int) {
        val context = nativeAdView.context ?: return
        val ctaText = String.format(context.resources.getQuantityString(ctaId, point), point)
        ctaView?.renderViewRewardAvailableState(ctaText, point)
    }

    private fun setCtaNotAvailable(@StringRes ctaId: Int) {
        val context = nativeAdView.context ?: return
        val ctaText = context.resources.getString(ctaId)
        ctaView?.renderViewRewardNotAvailableState(ctaText)
    }

    /**
     * Ignores which view was tapped. Every bound view triggers the same onClick, but only when the
     * view has a context.
     */
    private fun handleClick(view: View) {
        view.context?.let {
            viewModel.onClick()
        }
    }

    private fun openFeed(context: Context) {
        // Does nothing when the view model has no navigator.
        viewModel.navigator?.open(context)
    }

    private fun logOpenFeedError(throwable: Throwable) {
        BuzzLog.d(TAG, throwable)
    }

    private fun logBaseRewardError(throwable: Throwable) {
        BuzzLog.d(TAG, throwable)
    }

    companion object {
        private const val TAG = "FeedPromotionView"
    }
}
