package com.weltabex.settings;

import java.util.Locale;

public class TimeFormatter {

    /** A time in milliseconds as h:mm:ss, or m:ss under an hour. */
    public static String format(long millis) {
        String sign = millis < 0 ? "-" : "";
        long seconds = Math.abs(millis) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%s%d:%02d:%02d", sign, hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%s%d:%02d", sign, seconds / 60, seconds % 60);
    }
    /** A playback rate as shown on the player, one decimal and an x: 1.5 gives "1.5x". */
    public static String format(float rate) {
        return String.format(Locale.US, "%.1fx", rate);
    }

    public static String millisToString(long millis) {
        return format(millis);
    }

    /** An id unique in this process: the current time and a random part. */
    public static String createUniqueId() {
        return System.currentTimeMillis() + "-" + java.util.UUID.randomUUID();
    }

    /** A cache key of a category and a location, joined by the separator. */
    public static String makeKey(String category, String location, String separator) {
        return category + separator + location;
    }

    /** The number in the text, or 0 when there is none. */
    public static Integer toInteger(String value) {
        try {
            return Integer.valueOf(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The playback speed stored for a media; 0 (never stored) means normal speed. */
    public static float getSpeedRating(float rate) {
        return rate <= 0f ? 1.0f : rate;
    }
}
