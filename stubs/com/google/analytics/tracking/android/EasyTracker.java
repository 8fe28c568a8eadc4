// Stand-in for Google Analytics v2's EasyTracker (Play services analytics, not served): keeps the fields set and the hits sent instead of sending them.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EasyTracker {
    private static EasyTracker instance;
    private final Map<String, String> fields = new HashMap<>();
    private final List<Map<String, String>> hits = new ArrayList<>();

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public synchronized void set(String key, String value) {
        fields.put(key, value);
    }

    public synchronized String get(String key) {
        return fields.get(key);
    }

    /** A hit carries the fields set so far, overridden by its own. */
    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(fields);
        hit.putAll(params);
        hits.add(hit);
    }

    /** A screen started: an app view hit named for the activity. */
    public synchronized void activityStart(android.app.Activity activity) {
        Map<String, String> hit = new HashMap<>(fields);
        hit.put("&t", "appview");
        hit.put("&cd", activity.getClass().getSimpleName());
        hits.add(hit);
    }

    public synchronized void activityStop(android.app.Activity activity) {
    }

    /** Sends the hits kept so far (the stand-in lets them go). */
    public synchronized void dispatch() {
        hits.clear();
    }

    public synchronized List<Map<String, String>> getHits() {
        return new ArrayList<>(hits);
    }
}
