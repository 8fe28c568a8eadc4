package com.zenvitec.buzzad.benefit.presentation.feed.entrypoint

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.ViewCompat
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeed
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.lib.BuzzLog

/**
 * A custom [FrameLayout] that acts as an entry point to open the Zenvitec Feed.
 * This view tracks show/click events and can be given a name for tracking purposes.
 *
 * Use this view in your layout to provide a feed entry point from your own UI components.
 *
 * The following feed events are tracked:
 *
 * | When tracked                    | Event name             | Event type   |
 * |---------------------------------|------------------------|--------------|
 * | When the custom view is shown   | FEED_ENTRY_CUSTOM_VIEW | CUSTOM_SHOW  |
 * | When the custom view is clicked | FEED_ENTRY_CUSTOM_VIEW | CUSTOM_CLICK |
 *
 * The name can be set in XML with the `zenvitecFeedEntryViewName` attribute.
 */
class FeedEntryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The name of the feed entry view, used for event tracking and identification.
     * This value is set via XML attribute `zenvitecFeedEntryViewName` or can be set dynamically.
     *
     * @see [R.styleable.ZenvitecFeedEntryView_zenvitecFeedEntryViewName]
     */
    var feedEntryViewName: String? = null

    /**
     * A listener that is triggered when the view is about to be drawn.
     * Used to check the visibility state and track the show event.
     */
    private val preDrawListener = createPreDrawListener()

    /**
     * Whether the show event has already been tracked for this view.
     */
    private var isShowTracked = false

    /**
     * The FeedConfig instance used for creating the feed navigator.
     */
    private val feedConfig: FeedConfig

    /**
     * An event tracker for logging user interactions (show/click) with the view.
     */
    private val eventTracker: FeedEventTracker

    /**
     * A gesture detector for handling touch events, specifically detecting single taps.
     */
    private val gestureDetector: GestureDetectorCompat

    private val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
        /**
         * Called when a single tap is confirmed (not a double-tap).
         * This is used in conjunction with `onInterceptTouchEvent` to handle clicks.
         */
        override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
            // Receives only taps whose whole gesture passed through onInterceptTouchEvent, which
            // happens while a child handles the touch; other taps reach the click listener
            // instead.
            handleTap()
            return super.onSingleTapConfirmed(e)
        }
    }

    init {
        feedEntryViewName = readEntryViewName(context, attrs)

        // Construction throws IllegalStateException unless a FeedConfig was set globally first, so
        // this view cannot be inflated before the SDK is configured.
        feedConfig =
            (BuzzAdBenefitBase.getInstance().config.feedConfig as FeedConfig?)
                ?: throw IllegalStateException("Default feed config is not set. Please set feed config using BuzzAdBenefitConfig.Builder")
        eventTracker = FeedEventTracker(feedConfig.unitId)
        // Registered here and again on each attach until the show is tracked; it is removed on
        // detach, and handleFirstDraw unregisters it, so the show event is tracked at most once.
        viewTreeObserver.addOnPreDrawListener(preDrawListener)
        setOnClickListener {
            BuzzLog.d(TAG, "onClick $this ")
            handleTap()
        }
        gestureDetector = GestureDetectorCompat(context, gestureListener)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!isShowTracked) {
            viewTreeObserver.removeOnPreDrawListener(preDrawListener)
            viewTreeObserver.addOnPreDrawListener(preDrawListener)
        }
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        super.onDetachedFromWindow()
    }

    /**
     * Intercepts touch events to detect gestures.
     *
     * By overriding this method and using a GestureDetector, a single tap is
     * detected even when it would be consumed by child views.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        gestureDetector.onTouchEvent(ev)
        // Always defers to super, so the detector only observes events and children keep receiving
        // them.
        return super.onInterceptTouchEvent(ev)
    }

    private fun readEntryViewName(
        context: Context,
        attrs: AttributeSet?,
    ): String? {
        // With null attrs no name is found and null is returned; recycle runs even if reading
        // throws.
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.ZenvitecFeedEntryView, 0, 0)
        return try {
            typedArray.getString(R.styleable.ZenvitecFeedEntryView_zenvitecFeedEntryViewName)
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * Creates a pre-draw listener that checks the view's visibility before each render pass and tracks the show event when the view is being shown.
     */
    private fun createPreDrawListener(): ViewTreeObserver.OnPreDrawListener {
        return ViewTreeObserver.OnPreDrawListener {
            checkShownState()
            true // Return true to allow the drawing to proceed.
        }
    }

    private fun openFeed() {
        // A new navigator is built on every tap, carrying the current name as a custom entry
        // point.
        BuzzAdFeed.createFeedNavigator(feedConfig).apply {
            entryPoint = this@FeedEntryView.getEntryPoint()
            open(context)
        }
    }

    private fun handleTap() {
        // The click is tracked before the feed opens, so it is recorded even if opening throws.
        trackClick()
        openFeed()
    }

    private fun handleFirstDraw() {
        isShowTracked = true
        trackShow()
        // Remove the listener to ensure this method is only called once.
        viewTreeObserver.removeOnPreDrawListener(preDrawListener)
    }

    private fun trackClick() {
        eventTracker.trackEvent(
            FeedEventTracker.EventType.CUSTOM_CLICK,
            FeedEventTracker.EventName.FEED_ENTRY_CUSTOM_VIEW,
            getAttributes(),
        )
    }

    private fun trackShow() {
        eventTracker.trackEvent(
            FeedEventTracker.EventType.CUSTOM_SHOW,
            FeedEventTracker.EventName.FEED_ENTRY_CUSTOM_VIEW,
            getAttributes(),
        )
    }

    private fun checkShownState() {
        // A show counts only when the view is attached, visible up the hierarchy, partly on screen
        // and its window has focus; otherwise the check repeats on the next pre-draw.
        if (ViewCompat.isAttachedToWindow(this) && isShown && getGlobalVisibleRect(Rect()) && hasWindowFocus()) {
            handleFirstDraw()
        }
    }

    private fun getAttributes(): HashMap<String, Any>? {
        // An empty name is treated like null: events then carry no attributes.
        return if (feedEntryViewName.isNullOrEmpty()) {
            null
        } else {
            HashMap<String, Any>().apply {
                // Same value as feedEntryViewName, read through the entry point.
                this[FeedEventTracker.AttributeKey.CUSTOM_ENTRY_POINT_NAME.toString()] = getEntryPoint().name
            }
        }
    }

    private fun getEntryPoint(): EntryPoint {
        return EntryPoint(
            type = EntryPoint.Type.CUSTOM_ENTRY_POINT,
            namePostfix = feedEntryViewName,
        )
    }

    companion object {
        const val TAG = "FeedEntryView"
    }
}
