package com.weltabex.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * String helpers of the native app: action names, numbers, URL coding, server text, times and
 * file extensions.
 */
public class StringUtil {
    private static final String PACKAGE = "com.weltabex";

    /** An intent action or other name under the app's package: "com.weltabex." + suffix. */
    public static String buildPkgString(String suffix) {
        return PACKAGE + "." + suffix;
    }

    /** The number in the text, or 0 when there is none. */
    public static int convertInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }

    /** URL-decodes UTF-8 text; text that is not URL-encoded comes back unchanged. */
    public static String decode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** Text the server sent in EUC-KR but that was read as ISO-8859-1, read again as EUC-KR. */
    public static String decodingEucKr(String value) {
        if (value == null) {
            return null;
        }
        return new String(value.getBytes(Charset.forName("ISO-8859-1")), Charset.forName("EUC-KR"));
    }

    /** The JSON object or array in a reply, without anything around it. */
    public static String toJson(String value) {
        if (value == null) {
            return null;
        }
        int object = value.indexOf('{');
        int array = value.indexOf('[');
        int start = (object < 0) ? array : (array < 0 ? object : Math.min(object, array));
        if (start < 0) {
            return value.trim();
        }
        int end = Math.max(value.lastIndexOf('}'), value.lastIndexOf(']'));
        return end < start ? value.substring(start).trim() : value.substring(start, end + 1);
    }

    /** A time in milliseconds as h:mm:ss, or m:ss under an hour. */
    public static String millisToString(long millis) {
        boolean negative = millis < 0;
        long seconds = Math.abs(millis) / 1000;
        long hours = seconds / 3600;
        String text = hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
        return negative ? "-" + text : text;
    }

    /** The lower-case extension of a file name or location, without the dot ("" when none). */
    public static String extractMediaFileExtension(String location) {
        if (location == null) {
            return "";
        }
        int slash = location.lastIndexOf('/');
        int dot = location.lastIndexOf('.');
        return dot > slash ? location.substring(dot + 1).toLowerCase(Locale.US) : "";
    }

    /** The comma-separated list (e.g. the FourCC codes of a media's tracks) as its items. */
    public static String[] generateToListBuild(String list) {
        if (list == null || list.length() == 0) {
            return new String[0];
        }
        String[] items = list.split(",");
        for (int i = 0; i < items.length; i++) {
            items[i] = items[i].trim();
        }
        return items;
    }
}
