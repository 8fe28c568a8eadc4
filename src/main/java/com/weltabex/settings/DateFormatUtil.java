package com.weltabex.settings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A day as the app keys its daily lists: yyyyMMdd in local time. */
public class DateFormatUtil {
    public static String format(long millis) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(millis));
    }
}
