/*
 * Converts between dp, sp and pixels using the display metrics of the given resources.
 */
package com.weltabex.common.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class MeasureUtils {
	public static final String TAG = "MeasureUtils";

	public static float dp2pixel(Resources resources, float dp) {
		// Multiplies by the display density; at density 1.5, 16 dp gives 24 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
	}

	public static int pixel2dp(Resources resources, float pixel) {
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		// Adding 0.5 makes the cast round to the nearest int: with density 1.5, 16 gives 10.67 + 0.5
		// and then 11.
		return (int) (pixel / displayMetrics.density + 0.5f);
	}

	public static float sp2pixel(Resources resources, float sp) {
		// Uses the scaled density, which also includes the user's font-size setting, so the same
		// sp value can give more pixels than dp.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.getDisplayMetrics());
	}
}
