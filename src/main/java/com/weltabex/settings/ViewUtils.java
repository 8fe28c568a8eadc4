/*
 * Small wrappers. show and hide set visibility directly, and GONE frees the hidden view's layout
 * space. The fade and animated variants delegate to AnimUtils, and several names are aliases for
 * the same call.
 */
package com.weltabex.settings;

import android.view.MotionEvent;
import android.view.View;

import com.weltabex.utils.AnimUtils;

/**
 * Showing and hiding the player's views, plainly or animated.
 */
public class ViewUtils {

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }

    public static void showView(View view) {
        show(view);
    }

    public static void hideView(View view) {
        hide(view);
    }

    public static void fadeIn(View view) {
        AnimUtils.fadeIn(view);
    }

    public static void fadeIn(View view, long duration) {
        AnimUtils.fadeIn(view, duration);
    }

    public static void fadeOut(View view) {
        AnimUtils.fadeOut(view);
    }

    public static void fadeOut(View view, long duration) {
        AnimUtils.fadeOut(view, duration);
    }

    public static void showAnimated(View view) {
        AnimUtils.fadeIn(view);
    }

    public static void hideAnimated(View view) {
        AnimUtils.fadeOut(view);
    }

    public static void showWithDuration(View view, long duration) {
        AnimUtils.fadeIn(view, duration);
    }

    /** Hides and shows the view again, so it is laid out and drawn afresh. */
    public static void refreshFab(View view) {
        view.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    /** Dims the view while it is pressed. */
    public static void applyPressEffect(View view) {
        // Replaces any touch listener already set on the view, because a view keeps only one.
        view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setAlpha(0.6f);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.setAlpha(1f);
            }
            // Returning false leaves the event unconsumed, so the view's own click and press
            // handling still runs.
            return false;
        });
    }
}
