/*
 * Turns a LinearLayout into an entry point to the feed. A click takes the unitId from the
 * registered FeedConfig if none is set yet. It uses the navigator given to setFeedLink or builds
 * one from feedConfig, tags it with a NATIVE entry point for nativeUnitId, opens it and records a
 * click event. While the view is attached, a pre-draw listener checks visibility before each draw
 * until the first impression is recorded. setNativeUnitId must be called first, or clicks only log
 * a debug message and no events are sent.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.navigation

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeed
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.navigation.BuzzAdNavigator
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.lib.BuzzLog

class NativeToFeedLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var unitId: String? = null
    private var nativeUnitId: String? = null
    private var navigator: BuzzAdNavigator? = null
    /**
     * Set once by checkImpression and never reset, so the show event is sent at most once per view
     * instance, even across detach and reattach.
     */
    private var isImpressed = false

    /**
     * Kept in a field so that the same listener instance can be removed in onDetachedFromWindow.
     */
    private val preDrawListener = createPreDrawListener()

    init {
        setOnClickListener {
            val unitConfig = BuzzAdBenefitBase.getInstance().config.getUnitConfig(
                FeedConfig::class.java
            )
            when {
                // Resolved on the first click; if no FeedConfig unit is registered, unitId stays
                // null and the click only logs.
                unitId == null -> {
                    unitId = unitConfig?.unitId
                }
            }

            when {
                unitId != null && nativeUnitId != null -> {
                    // A navigator given through setFeedLink takes precedence; one is built from
                    // feedConfig only when none exists, and then reused on later clicks.
                    if (navigator == null) {
                        val feedConfig =
                            BuzzAdBenefitBase.getInstance().config.feedConfig
                        if (feedConfig != null) {
                            navigator =
                                BuzzAdFeed.createFeedNavigator(feedConfig as FeedConfig)
                        }
                    }
                    navigator?.apply {
                        // The entry point is rewritten on every click, so a changed nativeUnitId
                        // applies to the next open.
                        this.entryPoint =
                            EntryPoint(
                                EntryPoint.Type.NATIVE,
                                nativeUnitId.toString()
                            )
                        this.open(context)
                    }
                    // The click event is recorded even when no navigator could be built and
                    // nothing was opened.
                    trackNativeClick()
                }
                else -> {
                    BuzzLog.d(
                        TAG,
                        "Cannot navigate to Feed. Please set unitId and nativeUnitId."
                    )
                }
            }
        }
    }

    fun setFeedLink(buzzAdNavigator: BuzzAdNavigator) {
        this.navigator = buzzAdNavigator
    }

    fun setNativeUnitId(nativeUnitId: String) {
        this.nativeUnitId = nativeUnitId
    }

    private fun trackNativeClick() {
        nativeUnitId?.let {
            FeedEventTracker(it).trackEvent(
                FeedEventTracker.EventType.NATIVE_CLICK,
                FeedEventTracker.EventName.FEED_ENTRY
            )
        }
    }

    private fun trackNativeShow() {
        nativeUnitId?.let {
            FeedEventTracker(it).trackEvent(
                FeedEventTracker.EventType.NATIVE_SHOW,
                FeedEventTracker.EventName.FEED_ENTRY
            )
        }
    }

    private fun checkImpression() {
        // All four must hold: attached, shown up the hierarchy, partly on screen and window
        // focused. For example, a view behind a focused dialog has no window focus and is not
        // counted.
        if (ViewCompat.isAttachedToWindow(this) && isShown && getGlobalVisibleRect(Rect()) && hasWindowFocus()) {
            trackNativeShow()
            isImpressed = true
        }
    }

    override fun onAttachedToWindow() {
        // Added on attach and removed on detach, so the observer keeps no reference to a detached
        // view.
        viewTreeObserver.addOnPreDrawListener(preDrawListener)
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewTreeObserver.removeOnPreDrawListener(preDrawListener)
    }

    private fun createPreDrawListener(): ViewTreeObserver.OnPreDrawListener {
        return ViewTreeObserver.OnPreDrawListener {
            if (!isImpressed) {
                checkImpression()
            }
            // Returning true lets the draw go ahead; the listener only observes it.
            true
        }
    }

    companion object {
        private const val TAG = "NativeToFeedLayout"
    }
}
