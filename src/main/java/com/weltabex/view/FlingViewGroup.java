/*
 * Every child is measured and laid out at exactly the group's size, side by side, so the
 * horizontal scroll offset alone decides which page shows. Touches are intercepted once the finger
 * moves horizontally past the touch slop, or while a snap is still running. onTouchEvent then
 * drags the scroll within the pages' range. On release it picks the nearest page, moves one page
 * for a fast fling, and snapToPage starts the scroller, which computeScroll advances frame by
 * frame. currentPage is shared between the touch handling and onLayout.
 */
package com.weltabex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A horizontal row of pages, each as wide as the group: the user drags or flings to the next or
 * previous page. Subclasses make a page for a cover in addCoverView.
 */
public class FlingViewGroup extends ViewGroup {

    /**
     * Animates the snap to a page; computeScroll reads its position on each frame.
     */
    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private float lastX;
    private float downX;
    private boolean dragging;
    /**
     * Index of the settled page; onLayout scrolls back to it when the size changes, and flings
     * count from it.
     */
    private int currentPage;

    public FlingViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
    }

    protected void addCoverView(LayoutInflater inflater, String title, String artist, Bitmap cover, int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            // EXACTLY at the group's own size, so each page fills the group and onLayout can place
            // them at multiples of the width.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            // Page i spans i * width to (i + 1) * width: with a width of 480, the third child sits
            // at 960 to 1440.
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        }
        if (changed) {
            // After a size change, the scroll is reset to the current page at the new width so
            // that page stays in view.
            scrollTo(currentPage * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            // A down during a running snap is taken at once, so the user can catch the moving
            // page.
            dragging = !scroller.isFinished();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
            lastX = ev.getX();
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The left edge of the last page; this is 0 with one child or none.
                int maxX = Math.max(0, (getChildCount() - 1) * getWidth());
                // The finger moving left scrolls right: scrollX 100, lastX 300 and x 280 give 120.
                int x = Math.round(getScrollX() + lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(maxX, x)), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                // Rounds to the nearest page by its center: width 480 and scrollX 250 give (250 +
                // 240) / 480 = 1; a zero width keeps currentPage.
                int page = getWidth() == 0 ? currentPage : (getScrollX() + getWidth() / 2) / getWidth();
                // A positive velocity is a rightward fling and goes back a page unless the drag
                // already passed one: currentPage 2, rounded page 2 and a fast right fling give 1.
                if (velocity > minFlingVelocity && page >= currentPage) {
                    page = currentPage - 1;
                } else if (velocity < -minFlingVelocity && page <= currentPage) {
                    page = currentPage + 1;
                }
                snapToPage(page);
                // Recycled and cleared so the next gesture obtains a fresh tracker.
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                return true;
        }
        return true;
    }

    private void snapToPage(int page) {
        // Clamped to the children: with none, min gives -1 and max raises it to 0.
        currentPage = Math.max(0, Math.min(getChildCount() - 1, page));
        int dx = currentPage * getWidth() - getScrollX();
        // The duration in milliseconds equals the distance in pixels, so a 480 px snap takes 480
        // ms.
        scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
        invalidate();
    }

    @Override
    public void computeScroll() {
        // True while the snap runs; postInvalidate asks for the next frame, which calls this
        // again.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }
}
