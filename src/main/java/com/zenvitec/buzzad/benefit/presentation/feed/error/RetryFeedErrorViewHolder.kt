/*
 * Shows a feed error screen with an optional image, title, description and retry button, and
 * reports when that button is shown or clicked. The view model turns the error type, retry count
 * and whether this is the last tab into an error action and a text set. The holder observes that
 * text set with itself as lifecycle owner, so delivery follows its own registry, which copies
 * every event passed to onStateChanged. getErrorView must run before any method that touches the
 * binding or context.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.error

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.presentation.feed.databinding.BzViewFeedErrorRetryBinding

class RetryFeedErrorViewHolder(
    private val hasNextTab: () -> Boolean,
    private val onButtonShow: (RetryFeedErrorViewModel.DefaultFeedErrorAction) -> Unit,
    private val onButtonClick: (RetryFeedErrorViewModel.DefaultFeedErrorAction) -> Unit,
) : FeedErrorViewHolder(), LifecycleOwner, LifecycleObserver, LifecycleEventObserver {

    lateinit var binding: BzViewFeedErrorRetryBinding
    lateinit var context: Context

    private val lifecycleRegistry = LifecycleRegistry(this)
    private val viewModel = RetryFeedErrorViewModel()
    /**
     * Last text set seen by the observer; each new value is compared against it before any view is
     * changed.
     */
    private var errorTextSet: ErrorTextSet = ErrorTextSetMapper.emptyErrorTextSet

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Forwards each event unchanged, so this holder's lifecycle state mirrors the owner that
        // reports to it.
        lifecycleRegistry.handleLifecycleEvent(event)
    }

    fun onTabSelected() {
        viewModel.onTabSelected()
    }

    /**
     * Requires getErrorView to have run, since binding and context are set there; the resolved
     * color is applied as a filter on the button's existing background drawable.
     */
    fun setRetryButtonColorBackground(@ColorRes colorRes: Int) {
        binding.feedErrorRetryButton.background.colorFilter =
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                ContextCompat.getColor(context, colorRes),
                BlendModeCompat.SRC,
            )
    }

    override fun updateErrorView(adErrorType: AdError.AdErrorType?, retryCount: Int) {
        // The last-tab flag is the negation of hasNextTab, read fresh on every call.
        viewModel.updateErrorActionAndErrorTextSet(adErrorType, retryCount, hasNextTab().not())
    }

    override fun getErrorView(activity: Activity): View {
        binding = BzViewFeedErrorRetryBinding.inflate(activity.layoutInflater)
        binding.applyErrorTextSet(errorTextSet)
        context = activity

        // Clicks report whatever error action the view model holds at click time.
        binding.feedErrorRetryButton.setOnClickListener(this::onRetryButtonClick)

        // Observation starts only once the binding exists, because the callback writes to it.
        observeErrorTextSet()

        return binding.root
    }

    private fun observeErrorTextSet() {
        viewModel.errorTextSet.observe(this, ::onErrorTextSetChanged)
    }

    private fun onErrorTextSetChanged(textSet: ErrorTextSet) {
        // An equal text set changes nothing and does not repeat the onButtonShow notification.
        if (errorTextSet == textSet) {
            return
        }

        errorTextSet = textSet

        // An empty set is still recorded, but the views keep showing the previous set.
        if (textSet.isEmptySet.not()) {
            binding.applyErrorTextSet(textSet)
        }

        // Notify whenever the retry button is shown for the current error action
        if (binding.feedErrorRetryButton.visibility == View.VISIBLE) {
            // Visibility reflects the last applied set, so after an empty set it still shows the
            // earlier button state.
            onButtonShow(viewModel.errorAction)
        }
    }

    private fun onRetryButtonClick(v: View) {
        onButtonClick(viewModel.errorAction)
    }

    private fun BzViewFeedErrorRetryBinding.applyErrorTextSet(textSet: ErrorTextSet) {
        // A resource id of -1 hides that view; each of the four views is shown or hidden on its
        // own.
        if (textSet.imageRes == -1) {
            feedErrorImageView.visibility = View.GONE
        } else {
            feedErrorImageView.setImageResource(textSet.imageRes)
            feedErrorImageView.visibility = View.VISIBLE
        }

        if (textSet.titleTextRes == -1) {
            feedErrorTitleView.visibility = View.GONE
        } else {
            feedErrorTitleView.text = textSet.titleTextRes.resolveString()
            feedErrorTitleView.visibility = View.VISIBLE
        }

        if (textSet.descriptionTextRes == -1) {
            feedErrorDescriptionView.visibility = View.GONE
        } else {
            feedErrorDescriptionView.text = textSet.descriptionTextRes.resolveString()
            feedErrorDescriptionView.visibility = View.VISIBLE
        }

        if (textSet.buttonTextRes == -1) {
            feedErrorRetryButton.visibility = View.GONE
        } else {
            feedErrorRetryButton.text = textSet.buttonTextRes.resolveString()
            feedErrorRetryButton.visibility = View.VISIBLE
        }
    }

    /**
     * Resolves through the context stored by getErrorView.
     */
    private fun @receiver:StringRes Int.resolveString(): String {
        return context.getString(this)
    }
}
