package com.weltabex.support;

import com.weltabex.GlobalApplication;

/**
 * The screens' analytics calls ("pv" page views, "cv" conversions): each is an event of that
 * category with the screen or action name, sent through GlobalApplication.sendEvent (AppInitializer's
 * trail and the Google Analytics tracker).
 */
public class Analytics {
    public static void sendEvent(String category, String action) {
        GlobalApplication.getInstance().sendEvent(category, action);
    }

    public static void send(String category, String action) {
        sendEvent(category, action);
    }

    public static void track(String category, String action) {
        sendEvent(category, action);
    }
}
