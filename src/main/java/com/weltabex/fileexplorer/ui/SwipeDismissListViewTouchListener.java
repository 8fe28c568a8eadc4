/*
 * Turns a ListView's touch events into a sideways drag of one row. ACTION_DOWN picks the row under
 * the finger, MOVE slides and fades it once past the touch slop, and UP decides from distance or
 * fling speed whether to report it. Between these events the gesture lives in fields (downView,
 * downX, downPosition, velocityTracker, swiping), and reset clears them after UP or CANCEL. The
 * scroll listener from makeScrollListener and setEnabled gate new gestures, while performDismiss
 * runs on its own after an item is deleted.
 */
package com.weltabex.fileexplorer.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.weltabex.fileexplorer.callbacks.OperationCallback;

import org.beltalio.mmengine.Media;

import java.io.File;

/**
 * The file and video lists' row swipe. A row swiped sideways past half its width (or flung) slides
 * back and its position goes to onDismiss, where the list opens or closes the row's delete button.
 * performDismiss collapses a row whose item was deleted and hands it to onDismissDelete;
 * restoreDeleteView slides a row back. Touches while disabled (multi-select) or while the list
 * scrolls do nothing; each touch down is told to onTouchDown.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

    /**
     * canDismiss decides at touch down whether a row may be dragged at all; onDismiss receives the
     * position after a finished swipe; performDismiss calls the Media overload of onDismissDelete.
     */
    public interface DismissCallbacks {
        boolean canDismiss(int position);

        void onDismiss(ListView listView, int[] reverseSortedPositions);

        void onDismissDelete(ListView listView, int[] reverseSortedPositions, OperationCallback<Void> callback, File file);

        void onDismissDelete(ListView listView, int[] reverseSortedPositions, Media media);

        void onTouchDown();
    }

    public interface RestoreDeleteViewsListener {
        void onRestored();
    }

    public interface CacelFavoriteCallbacks {
        void onCancel(ListView listview, Media media);
    }

    private final ListView listView;
    private final DismissCallbacks callbacks;
    private final int slop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final long animationTime;
    private RestoreDeleteViewsListener restoreListener;
    private CacelFavoriteCallbacks cancelFavoriteCallbacks;

    /**
     * Starts at 1 so the alpha division in MOVE never divides by zero before the list's width is
     * known.
     */
    private int viewWidth = 1;
    private float downX;
    private boolean swiping;
    private VelocityTracker velocityTracker;
    private int downPosition = ListView.INVALID_POSITION;
    private View downView;
    private boolean paused;
    private boolean enabled = true;

    public SwipeDismissListViewTouchListener(Fragment fragment, ListView listView, DismissCallbacks callbacks) {
        ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
        this.slop = vc.getScaledTouchSlop();
        // A fling must be sixteen times the system minimum; if the system gives 50 px/s, a fling
        // needs 800 px/s.
        this.minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        this.maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        // One duration, the platform's short animation time, is used by every slide-back and
        // collapse here.
        this.animationTime = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        this.listView = listView;
        this.callbacks = callbacks;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRestoreDeleteViewsListener(RestoreDeleteViewsListener listener) {
        this.restoreListener = listener;
    }

    public void setCancelFavoriteCallbacks(CacelFavoriteCallbacks callbacks) {
        this.cancelFavoriteCallbacks = callbacks;
    }

    /** Pauses the swipe while the list scrolls. */
    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Only a touch-driven scroll pauses; settling into a fling or idle clears the
                // pause.
                paused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
            }

            @Override
            public void onScroll(AbsListView absListView, int first, int visible, int total) {
            }
        };
    }

    /** Slides a row back to its place (its delete button closes). */
    public void restoreDeleteView(View view) {
        if (view != null) {
            view.animate().translationX(0).alpha(1).setDuration(animationTime).setListener(null);
        }
        // The listener hears of the restore even when view is null.
        if (restoreListener != null) {
            restoreListener.onRestored();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The width is read again on each touch until the list has been laid out with a width of
        // at least 2.
        if (viewWidth < 2) {
            viewWidth = listView.getWidth();
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // This is called before the paused and enabled check, so it fires on every touch
                // down, even when the swipe is ignored.
                callbacks.onTouchDown();
                if (paused || !enabled) {
                    return false;
                }
                // Raw screen coordinates are used; findChild shifts them into the list's own
                // coordinates.
                downView = findChild((int) event.getRawX(), (int) event.getRawY());
                if (downView != null) {
                    downX = event.getRawX();
                    downPosition = listView.getPositionForView(downView);
                    // A velocity tracker is made only for rows that may be swiped; MOVE, UP and
                    // CANCEL treat a null tracker as "no gesture".
                    if (callbacks.canDismiss(downPosition)) {
                        velocityTracker = VelocityTracker.obtain();
                        velocityTracker.addMovement(event);
                    } else {
                        // Clearing downView keeps a row that can't be dismissed from being moved.
                        downView = null;
                    }
                }
                // Returning false leaves the down event to the list, so clicks and scrolling still
                // work.
                return false;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker != null) {
                    // Only a row that actually moved needs animating back.
                    if (downView != null && swiping) {
                        downView.animate().translationX(0).alpha(1).setDuration(animationTime).setListener(null);
                    }
                    reset();
                }
                return false;
            }
            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) {
                    return false;
                }
                float deltaX = event.getRawX() - downX;
                velocityTracker.addMovement(event);
                // 1000 gives velocities in pixels per second, matching the fling limits from
                // ViewConfiguration.
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(velocityTracker.getYVelocity());
                boolean toggle = false;
                // viewWidth / 2 is integer division: with a width of 1080, a drag of more than 540
                // px toggles.
                if (Math.abs(deltaX) > viewWidth / 2 && swiping) {
                    toggle = true;
                } else if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity
                        && absVelocityY < absVelocityX && swiping) {
                    // A fling counts only if it goes the same way as the drag: dragging right 100
                    // px and then flinging left gives no toggle.
                    toggle = (velocityX < 0) == (deltaX < 0);
                }
                if (toggle && downPosition != ListView.INVALID_POSITION) {
                    // Copied into finals because reset() below clears downView and downPosition
                    // before the animation ends.
                    final View swipedView = downView;
                    final int position = downPosition;
                    swipedView.animate().translationX(0).alpha(1).setDuration(animationTime)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // The row is reported only after it has slid back to 0, as a
                                    // one-element array.
                                    callbacks.onDismiss(listView, new int[] { position });
                                }
                            });
                } else if (downView != null) {
                    downView.animate().translationX(0).alpha(1).setDuration(animationTime).setListener(null);
                }
                reset();
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                // Once scrolling pauses the listener, the rest of a started drag is ignored.
                if (velocityTracker == null || paused || !enabled) {
                    return false;
                }
                velocityTracker.addMovement(event);
                float deltaX = event.getRawX() - downX;
                // Once past the slop, swiping stays true until reset.
                if (Math.abs(deltaX) > slop) {
                    swiping = true;
                    // Keeps the list from taking over the gesture as a vertical scroll.
                    listView.requestDisallowInterceptTouchEvent(true);
                }
                if (swiping) {
                    downView.setTranslationX(deltaX);
                    // The row fades out linearly and reaches 0 at half the width: with a width of
                    // 1000 and a drag of 250, alpha is 1 - 0.5 = 0.5, clamped to the range 0 to 1.
                    downView.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / viewWidth)));
                    // Consuming the move stops the list from scrolling or pressing the row
                    // meanwhile.
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Collapses the row of a deleted item, then hands its position and the item to onDismissDelete
     * (which takes it out of the list).
     */
    public void performDismiss(final View dismissView, final int dismissPosition, final Media media) {
        // With no visible row there is nothing to animate, so the item is handed over at once.
        if (dismissView == null) {
            callbacks.onDismissDelete(listView, new int[] { dismissPosition }, media);
            return;
        }
        final ViewGroup.LayoutParams lp = dismissView.getLayoutParams();
        final int originalHeight = dismissView.getHeight();
        // The height shrinks from the row's current height to 1 px over animationTime.
        ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(animationTime);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Alpha, translation and the original height are put back after the handover, so
                // the list can reuse the same view for another item at full size.
                callbacks.onDismissDelete(listView, new int[] { dismissPosition }, media);
                dismissView.setAlpha(1f);
                dismissView.setTranslationX(0);
                lp.height = originalHeight;
                dismissView.setLayoutParams(lp);
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame writes the new height and sets the params again so the row is laid
                // out at that height.
                lp.height = (Integer) valueAnimator.getAnimatedValue();
                dismissView.setLayoutParams(lp);
            }
        });
        animator.start();
    }

    /**
     * Converts screen coordinates into the list's coordinates and returns the first visible child
     * whose hit rectangle holds the point, or null over empty space.
     */
    private View findChild(int rawX, int rawY) {
        Rect rect = new Rect();
        int[] listViewCoords = new int[2];
        listView.getLocationOnScreen(listViewCoords);
        int x = rawX - listViewCoords[0];
        int y = rawY - listViewCoords[1];
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains(x, y)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Must run after each gesture so the tracker is recycled and a stale downView or position is
     * never used by the next touch.
     */
    private void reset() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        velocityTracker = null;
        downX = 0;
        downView = null;
        downPosition = ListView.INVALID_POSITION;
        swiping = false;
    }
}
