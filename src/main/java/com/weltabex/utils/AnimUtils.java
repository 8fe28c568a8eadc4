/*
 * Every method first cancels the view's running animation so the new one replaces it.
 * Out-animations restore the property they changed once the view is GONE, so the view comes back
 * whole at its next show.
 */
package com.weltabex.utils;

import android.view.View;

/**
 * Show and hide animations of the native screens. A view shown becomes VISIBLE first; a view
 * hidden becomes GONE when its animation ends. With immediately set, the change has no animation.
 */
public class AnimUtils {
    /**
     * Milliseconds used by every method without a duration; click splits it into two halves of
     * 125.
     */
    public static final long DURATION = 250;

    public static void fadeIn(View view) {
        fadeIn(view, DURATION);
    }

    public static void fadeIn(View view, long duration) {
        view.animate().cancel();
        // Alpha is set to 0 before VISIBLE so the view never shows at full opacity before the fade
        // starts.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(duration).withEndAction(null);
    }

    public static void fadeOut(View view) {
        fadeOut(view, DURATION);
    }

    public static void fadeOut(final View view, long duration) {
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(duration).withEndAction(() -> {
            // After hiding, alpha returns to 1 so a later plain setVisibility(VISIBLE) shows the
            // view opaque.
            view.setVisibility(View.GONE);
            view.setAlpha(1f);
        });
    }

    public static void scaleIn(View view) {
        view.animate().cancel();
        view.setScaleX(0f);
        view.setScaleY(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().scaleX(1f).scaleY(1f).setDuration(DURATION).withEndAction(null);
    }

    public static void scaleOut(final View view) {
        view.animate().cancel();
        view.animate().scaleX(0f).scaleY(0f).setDuration(DURATION).withEndAction(() -> {
            view.setVisibility(View.GONE);
            // Scale returns to 1, as alpha does in fadeOut.
            view.setScaleX(1f);
            view.setScaleY(1f);
        });
    }

    public static void transBottomIn(View view, boolean immediately) {
        // Direction 1 starts the view one distance below its place; immediately gives a duration
        // of 0, so it jumps into place.
        translateIn(view, 1, immediately ? 0 : DURATION);
    }

    public static void transBottomIn(View view, boolean immediately, long duration) {
        translateIn(view, 1, immediately ? 0 : duration);
    }

    public static void transTopIn(View view, boolean immediately, long duration) {
        // Direction -1 starts the view above its place instead.
        translateIn(view, -1, immediately ? 0 : duration);
    }

    public static void transBottomOut(final View view, boolean immediately) {
        view.animate().cancel();
        // The view's height, or the screen height when the view has not been measured yet (height
        // 0); e.g. height 0 on a 1920-pixel screen moves it 1920 pixels.
        float distance = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
        view.animate().translationY(distance).setDuration(immediately ? 0 : DURATION).withEndAction(() -> {
            view.setVisibility(View.GONE);
            view.setTranslationY(0f);
        });
    }

    /** Presses the view briefly (scales it down and back), then runs the action. */
    public static void click(final View view, final Runnable action) {
        view.animate().cancel();
        // The view shrinks to 0.9 in 125 ms, grows back in 125 ms, and only then runs the action,
        // so the action waits 250 ms in all.
        view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(DURATION / 2).withEndAction(() ->
                view.animate().scaleX(1f).scaleY(1f).setDuration(DURATION / 2).withEndAction(action));
    }

    private static void translateIn(View view, int direction, long duration) {
        view.animate().cancel();
        float distance = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
        // With distance 300, bottom gives translation 300 and top gives -300; both animate back to
        // 0.
        view.setTranslationY(direction * distance);
        view.setVisibility(View.VISIBLE);
        view.animate().translationY(0f).setDuration(duration).withEndAction(null);
    }
}
