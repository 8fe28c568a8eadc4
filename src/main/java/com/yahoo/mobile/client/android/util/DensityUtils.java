package com.yahoo.mobile.client.android.util;

import android.content.Context;

public class DensityUtils {

    /** Converts density-independent pixels to whole pixels of the context's screen, rounded. */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
