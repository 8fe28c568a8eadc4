/*
 * A ViewPager that never handles or intercepts touches, so users cannot swipe between pages and
 * every touch reaches the child views. It implements NestedScrollingChild by passing every call
 * straight to a NestedScrollingChildHelper bound to this view. That helper keeps the enabled flag
 * and the current nested-scrolling parent, so scroll and fling events dispatched here reach an
 * enclosing parent that supports nested scrolling.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.tab

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper
import androidx.viewpager.widget.ViewPager

class FeedViewPager : ViewPager, NestedScrollingChild {

    /**
     * The helper owns all nested scrolling state for this view, so the overrides below keep no
     * state of their own.
     */
    private val nestedScrollHelper: NestedScrollingChildHelper = NestedScrollingChildHelper(this)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Returning false means the pager never consumes a touch, which turns off swipe paging.
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean = false

    /**
     * Never intercepting leaves every touch to the page content.
     */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean = false

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        nestedScrollHelper.isNestedScrollingEnabled = enabled
    }

    override fun isNestedScrollingEnabled(): Boolean = nestedScrollHelper.isNestedScrollingEnabled

    override fun startNestedScroll(axes: Int): Boolean = nestedScrollHelper.startNestedScroll(axes)

    override fun stopNestedScroll() = nestedScrollHelper.stopNestedScroll()

    override fun hasNestedScrollingParent(): Boolean = nestedScrollHelper.hasNestedScrollingParent()

    /**
     * The values are forwarded unchanged. The helper returns true only when a parent received the
     * event.
     */
    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?,
    ): Boolean = nestedScrollHelper.dispatchNestedScroll(
        dxConsumed,
        dyConsumed,
        dxUnconsumed,
        dyUnconsumed,
        offsetInWindow,
    )

    /**
     * The helper writes into consumed and offsetInWindow when a parent takes part of dx or dy.
     */
    override fun dispatchNestedPreScroll(
        dx: Int,
        dy: Int,
        consumed: IntArray?,
        offsetInWindow: IntArray?,
    ): Boolean = nestedScrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)

    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean =
        nestedScrollHelper.dispatchNestedFling(velocityX, velocityY, consumed)

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean =
        nestedScrollHelper.dispatchNestedPreFling(velocityX, velocityY)
}
