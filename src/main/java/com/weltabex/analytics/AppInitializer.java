package com.weltabex.analytics;

import android.content.Context;

import com.weltabex.logs.print.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own analytics trail: screens and events are kept in order (and logged) for the
 * reporting code to read.
 */
public class AppInitializer {
    private static final String TAG = "AppInitializer";
    private static final List<String> trail = new ArrayList<>();

    /** A screen's session starts: the trail records it first. */
    public static synchronized void initialize(Context context) {
        add("start:" + context.getClass().getSimpleName());
    }

    public static synchronized void trackScreen(Context context, String screenName) {
        add("screen:" + screenName);
    }

    public static synchronized void trackEvent(Context context, String category, String action) {
        add("event:" + category + "/" + action);
    }

    public static synchronized void trackEventWithLabel(Context context, String category, String action, String label) {
        add("event:" + category + "/" + action + "/" + label);
    }

    public static synchronized List<String> getTrail() {
        return new ArrayList<>(trail);
    }

    private static void add(String entry) {
        trail.add(entry);
        LogUtil.INSTANCE.info(TAG, entry);
    }
}
