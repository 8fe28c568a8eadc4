/*
 * Lets a bottom sheet that holds a ViewPager decide drags against the scrolling list of the page
 * now shown, not against one fixed list. On first layout it searches the sheet's views for a
 * ViewPager and holds it weakly. On each layout and each intercepted touch it refreshes a weak
 * reference to the nested-scrolling view inside the page tagged with VIEW_PAGER_TAG plus the
 * current item index. Interception tracks drag direction from ACTION_DOWN, then uses it with the
 * sheet state and that child's scroll position to decide who takes the gesture.
 */
package com.zenvitec.buzzresource.bottomsheet

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager
import com.zenvitec.lib.BuzzLog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.lang.ref.WeakReference

internal class ZenvitecViewPagerBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {
    /**
     * Held weakly so the behavior does not keep the sheet's views alive; looked up once per
     * attachment.
     */
    private var viewPagerRef: WeakReference<ViewPager?>? = null
    /**
     * Scrolling view of the current page, reused until the page index changes or the view is
     * collected.
     */
    private var viewPagerScrollingChildRef: WeakReference<View?>? = null
    /**
     * Page index the cached scrolling child belongs to; null until the first lookup.
     */
    private var currentViewPage: Int? = null

    /**
     * Makes the ViewPager search run once between attaching and detaching.
     */
    private var isAttached: Boolean = false
    /**
     * Both flags latch true for the rest of the gesture, and both can be true after a
     * back-and-forth drag.
     */
    private var isDraggingUp = false
    private var isDraggingDown = false
    /**
     * Y of the ACTION_DOWN; while null, moves leave the direction flags unchanged.
     */
    private var lastY: Float? = null

    constructor() : super()
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onDetachedFromLayoutParams() {
        super.onDetachedFromLayoutParams()
        // Cleared so the next layout searches for the ViewPager again.
        isAttached = false
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        if (!isAttached) {
            isAttached = true
            viewPagerRef = WeakReference(findViewPager(child))
        }

        // Runs on every layout so a page change is picked up without a touch.
        updateViewPagerContents()
        return super.onLayoutChild(parent, child, layoutDirection)
    }

    // Takes over vertical drags on a collapsed sheet, and downward drags on an expanded sheet
    // once the current page's scrolling child is at its top.
    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        // Direction is updated first so this event's movement counts in the checks below.
        updateDirection(event)
        updateViewPagerContents()

        val actionMasked = event.actionMasked
        return when {
            // On a collapsed sheet, any drag past the threshold, up or down, is taken by the
            // sheet.
            super.getState() == BottomSheetBehavior.STATE_COLLAPSED &&
                (isDraggingUp || isDraggingDown)
                && actionMasked == MotionEvent.ACTION_MOVE -> {
                true
            }
            // When no scrolling child is cached, canScrollChildUp returns false, so the sheet
            // takes the drag.
            super.getState() == BottomSheetBehavior.STATE_EXPANDED &&
                isDraggingDown
                && actionMasked == MotionEvent.ACTION_MOVE
                && !canScrollChildUp() -> {
                true
            }
            // The base behavior keeps the first page's list as its scrolling child, so it would
            // take this drag from the current page's list, which can still scroll up.
            super.getState() == BottomSheetBehavior.STATE_EXPANDED &&
                isDraggingDown
                && actionMasked == MotionEvent.ACTION_MOVE
                && isTouchOnScrollingChild(parent, event) -> {
                false
            }
            else -> super.onInterceptTouchEvent(parent, child, event)
        }
    }

    private fun findViewPager(view: View?): ViewPager? {
        // Depth-first, returning the first ViewPager found; the log line runs for every subtree
        // without one, so it can repeat many times.
        if (view != null && view is ViewPager) return view
        if (view is ViewGroup) {
            for (i in 0..view.childCount) {
                findViewPager(view.getChildAt(i))?.let {
                    return it
                }
            }
        }
        BuzzLog.d(TAG, "ViewPager is not found.")
        return null
    }

    private fun updateViewPagerContents() {
        val viewPager = viewPagerRef?.get() ?: return
        val currentItem = viewPager.currentItem
        when {
            // Skips the tree search only when the page is unchanged and the cached child is still
            // alive.
            currentViewPage != null
                && currentItem == currentViewPage
                && viewPagerScrollingChildRef?.get() != null -> return
            else -> {
                currentViewPage = viewPager.currentItem
                viewPagerScrollingChildRef = WeakReference(getCurrentViewPagerScrollingChild(viewPager))
            }
        }
    }

    private fun getCurrentViewPagerScrollingChild(viewPager: ViewPager): View? {
        // For example, page 2 must carry the tag VIEW_PAGER_TAG followed by "2"; findViewWithTag
        // checks the ViewPager and its descendants.
        val page = viewPager.findViewWithTag<View>("$VIEW_PAGER_TAG${viewPager.currentItem}")
        if (page == null) {
            BuzzLog.d(TAG, "No view found with the VIEW_PAGER_TAG.")
        }
        return page?.let { findScrollingChild(it) }
    }

    private fun findScrollingChild(view: View?): View? {
        // Returns the first view with nested scrolling enabled, which may be the page itself.
        if (view != null && ViewCompat.isNestedScrollingEnabled(view)) return view
        if (view is ViewGroup) {
            for (i in 0..view.childCount) {
                findScrollingChild(view.getChildAt(i))?.let {
                    return it
                }
            }
        }
        BuzzLog.d(TAG, "Scrolling Child is not found.")
        return null
    }

    private fun updateDirection(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                isDraggingDown = false
                isDraggingUp = false
                lastY = event.y
            }

            MotionEvent.ACTION_MOVE -> {
                val y = event.y
                val lastY = lastY ?: return

                // Distance is measured from the ACTION_DOWN point, since lastY is not updated on
                // moves: down at 100, move to 115 gives 15 > 10, so dragging down.
                if (y - lastY > SCROLL_THRESHOLD) isDraggingDown = true
                if (lastY - y > SCROLL_THRESHOLD) isDraggingUp = true
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // A finished or cancelled gesture clears both directions so the next one starts
                // fresh.
                isDraggingDown = false
                isDraggingUp = false
                lastY = 0f
            }
        }
    }

    private fun isTouchOnScrollingChild(parent: CoordinatorLayout, event: MotionEvent) =
        viewPagerScrollingChildRef?.get()?.let { parent.isPointInChildBounds(it, event.x.toInt(), event.y.toInt()) } ?: false

    private fun canScrollChildUp() =
        viewPagerScrollingChildRef?.get()?.canScrollVertically(-1) ?: false

    companion object {
        /**
         * Public so page layouts can build their per-index tags from it.
         */
        const val VIEW_PAGER_TAG = "com.zenvitec.buzzresource.bottomsheet.dialogfragment.ZenvitecBottomSheetBehavior.VIEW_PAGER_TAG"

        private const val TAG = "BzViewPagerBottomSheetBehavior"
        /**
         * Pixels a move must travel from the ACTION_DOWN y before it counts as a drag.
         */
        private const val SCROLL_THRESHOLD = 10f
    }
}
