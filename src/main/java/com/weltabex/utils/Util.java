package com.weltabex.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import com.weltabex.GlobalApplication;
import com.weltabex.R;

/**
 * Screen measures for the list screens: rows of the media grid per orientation, the action bar
 * height, the screen size and dp/pixel conversions.
 */
public class Util {

    /** The current orientation (Configuration.ORIENTATION_*). */
    public static int getOrientation() {
        return GlobalApplication.getAppContext().getResources().getConfiguration().orientation;
    }

    public static int getListRowCount(Resources resources) {
        return getListRowCount(resources.getConfiguration().orientation, resources);
    }

    /** The portrait count of rows; in landscape as many more as the screen is wider than high. */
    public static int getListRowCount(int orientation, Resources resources) {
        int portrait = resources.getInteger(R.integer.media_row_count_portrait);
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return portrait;
        }
        Configuration config = resources.getConfiguration();
        int longSide = Math.max(config.screenWidthDp, config.screenHeightDp);
        int shortSide = Math.min(config.screenWidthDp, config.screenHeightDp);
        return shortSide <= 0 ? portrait : Math.max(portrait, Math.round(portrait * (float) longSide / shortSide));
    }

    /** The theme's action bar height in pixels (0 when the theme has none). */
    public static int getActionBarSize(Context context) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return 0;
        }
        return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
    }

    /** The screen's width and height in pixels. */
    public static int[] getScreentSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[] {metrics.widthPixels, metrics.heightPixels};
    }

    public static int getDpToPix(Context context, double dp) {
        return (int) Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getPixToDp(Context context, int pixels) {
        return Math.round(pixels / context.getResources().getDisplayMetrics().density);
    }

    /** Runs the action once, after the view's next layout. */
    public static void addOnGlobalLayoutListener(final View view, final Runnable action) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                action.run();
            }
        });
    }
}
