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
}
