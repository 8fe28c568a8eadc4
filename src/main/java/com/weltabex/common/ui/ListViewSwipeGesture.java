/*
 * On down it records the point and the row under it and schedules a long press; a move past the
 * touch slop cancels the long press and, when the motion is more horizontal than vertical, turns
 * the touch into a swipe that moves the row with the finger. On up a swipe puts the row back and
 * is reported when long enough, and a touch that neither moved nor was long-pressed counts as a
 * tap. The fields hold one touch's state from its down to the next down.
 */
package com.weltabex.common.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * The touch listener of a list whose rows are tapped, long-pressed or swiped sideways. A row swiped
 * past half the list's width is reported (dismissed in the Dismiss mode); a shorter swipe springs
 * back. Positions are the list's own (header rows included).
 */
public class ListViewSwipeGesture implements View.OnTouchListener {
    public static final int Dismiss = 1;

    /**
     * Any value other than Dismiss reports a long swipe through FullSwipeListView;
     * HalfSwipeListView and LoadDataForScroll are never called from here.
     */
    public int SwipeType = 0;

    public interface TouchCallbacks {
        void FullSwipeListView(int position);

        void HalfSwipeListView(int position);

        void LoadDataForScroll(int count);

        void onDismiss(ListView listView, int[] reverseSortedPositions);

        void OnClickListView(int position);

        void OnLongClickListView(int position);
    }

    private final ListView listView;
    private final TouchCallbacks callbacks;
    private final int touchSlop;
    /**
     * Bound to the main looper, so longPress runs on the UI thread, where touch events arrive as
     * well.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private float downX;
    private float downY;
    private int downPosition = AbsListView.INVALID_POSITION;
    private View downView;
    private boolean swiping;
    private boolean moved;
    private boolean longPressed;

    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            // Once set, a later move no longer starts a swipe and the up is not taken as a tap.
            longPressed = true;
            callbacks.OnLongClickListView(downPosition);
        }
    };

    public ListViewSwipeGesture(ListView listView, TouchCallbacks callbacks, Activity activity) {
        this.listView = listView;
        this.callbacks = callbacks;
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swiping = moved = longPressed = false;
                downPosition = listView.pointToPosition((int) downX, (int) downY);
                // The child index is the position minus the first visible one: position 12 with 10
                // first visible is child 2. A touch outside the rows leaves downView null, and the
                // rest of the touch is ignored.
                downView = downPosition == AbsListView.INVALID_POSITION ? null
                        : listView.getChildAt(downPosition - listView.getFirstVisiblePosition());
                if (downView != null) {
                    handler.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                }
                // False lets the list go on with its own handling of the touch (scrolling, pressed
                // state).
                return false;

            case MotionEvent.ACTION_MOVE: {
                if (downView == null) {
                    return false;
                }
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // Once swiping, this test is skipped, so the direction is decided only once per
                // touch.
                if (!swiping && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    moved = true;
                    handler.removeCallbacks(longPress);
                    if (Math.abs(dx) > Math.abs(dy) && !longPressed) {
                        swiping = true;
                        // The parents stop taking the events, and the list gets a cancel copy so
                        // its own scroll and press end; the copy from obtain is recycled.
                        listView.requestDisallowInterceptTouchEvent(true);
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        listView.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (swiping) {
                    downView.setTranslationX(dx);
                    return true;
                }
                return false;
            }

            case MotionEvent.ACTION_UP: {
                handler.removeCallbacks(longPress);
                if (downView == null) {
                    return false;
                }
                View view = downView;
                downView = null;
                if (swiping) {
                    view.setTranslationX(0f);
                    // The distance counts in either direction: with a list 1080 wide it must
                    // exceed 540, and a 400-pixel swipe only springs back with nothing reported.
                    if (Math.abs(event.getX() - downX) > listView.getWidth() / 2f) {
                        if (SwipeType == Dismiss) {
                            // The row is already back at zero when the callback runs, so removing
                            // it is up to the callback.
                            callbacks.onDismiss(listView, new int[] {downPosition});
                        } else {
                            callbacks.FullSwipeListView(downPosition);
                        }
                    }
                    return true;
                }
                // A tap only when the finger stayed within the slop and no long press fired; false
                // still lets the list handle the up.
                if (!moved && !longPressed) {
                    callbacks.OnClickListView(downPosition);
                }
                return false;
            }

            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPress);
                if (downView != null) {
                    // The row springs back and downView is dropped, so later moves of this touch
                    // are ignored.
                    downView.setTranslationX(0f);
                    downView = null;
                }
                return false;

            default:
                return false;
        }
    }
}
