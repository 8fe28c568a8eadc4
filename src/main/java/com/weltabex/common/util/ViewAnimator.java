package com.weltabex.common.util;

import android.view.View;

import com.weltabex.utils.AnimUtils;

/** The main screen's view animations: fading, and sliding in from and out to the bottom. */
public class ViewAnimator {

    public static void fadeIn(View view) {
        AnimUtils.fadeIn(view);
    }

    public static void fadeOut(View view) {
        AnimUtils.fadeOut(view);
    }

    public static void slideIn(View view, boolean immediately, long duration) {
        AnimUtils.transBottomIn(view, immediately, duration);
    }

    /** Slides the view down out of sight, then hides it (GONE) and puts it back in place. */
    public static void slideOut(final View view, boolean immediately, long duration) {
        view.animate().cancel();
        float distance = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
        view.animate().translationY(distance).setDuration(immediately ? 0 : duration).withEndAction(() -> {
            view.setVisibility(View.GONE);
            view.setTranslationY(0f);
        });
    }
}
