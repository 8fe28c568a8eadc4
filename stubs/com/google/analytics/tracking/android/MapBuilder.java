// Stand-in for Google Analytics v2's MapBuilder (Play services analytics, not served): builds a hit's
// parameter map with the keys of the v3 stand-in's HitBuilders (&t, &ec, &ea, &el, &ev).
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
    private final Map<String, String> params = new HashMap<>();

    private MapBuilder set(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
        return this;
    }

    public static MapBuilder createAppView() {
        return new MapBuilder().set("&t", "appview");
    }

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        return new MapBuilder().set("&t", "event").set("&ec", category).set("&ea", action).set("&el", label)
                .set("&ev", value == null ? null : value.toString());
    }

    public Map<String, String> build() {
        return new HashMap<>(params);
    }
}
