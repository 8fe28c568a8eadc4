// Stand-in for the Firebase Realtime Database SDK's DataSnapshot (see FirebaseDatabase): a copy of a
// node's value; objects come back as HashMap<String, Object>.
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return copy(value);
    }

    /** The export format adds priorities to the value; this tree keeps none, so it is the plain value. */
    public Object getValue(boolean useExportFormat) {
        return getValue();
    }

    @SuppressWarnings("unchecked")
    static Object copy(Object value) {
        if (value instanceof Map) {
            HashMap<String, Object> copy = new HashMap<>();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                if (entry.getValue() != null) {
                    copy.put(entry.getKey(), copy(entry.getValue()));
                }
            }
            return copy.isEmpty() ? null : copy;
        }
        return value;
    }
}
