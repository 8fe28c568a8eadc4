// Stand-in for birdgang's materialviewpager library (not served): its clamp helper.
package com.birdgang.materialviewpager;

public class Utils {

    /** {@code value} kept within [min, max]. */
    public static float minMax(float min, float value, float max) {
        return Math.max(min, Math.min(value, max));
    }
}
