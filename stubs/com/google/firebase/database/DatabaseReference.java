// Stand-in for the Firebase Realtime Database SDK's DatabaseReference (see FirebaseDatabase): a path
// in the in-memory tree; setValue stores a copy of a value (maps become nodes, null deletes).
package com.google.firebase.database;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String[] path) {
        super(database, path);
    }

    /**
     * A slash in pathString stays inside one key here, while Firebase splits it into nested
     * children.
     */
    public DatabaseReference child(String pathString) {
        String[] childPath = Arrays.copyOf(path, path.length + 1);
        childPath[path.length] = pathString;
        return new DatabaseReference(database, childPath);
    }

    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        synchronized (database) {
            if (path.length == 0) {
                database.root.clear();
                // A value at the root that is not a map is dropped here, while Firebase stores it.
                if (value instanceof Map) {
                    database.root.putAll((Map<String, Object>) DataSnapshot.copy(value));
                }
                return;
            }
            Map<String, Object> node = database.root;
            for (int i = 0; i < path.length - 1; i++) {
                Object next = node.get(path[i]);
                if (!(next instanceof Map)) {
                    next = new HashMap<String, Object>();
                    node.put(path[i], next);
                }
                node = (Map<String, Object>) next;
            }
            if (value == null) {
                node.remove(path[path.length - 1]);
            } else {
                node.put(path[path.length - 1], DataSnapshot.copy(value));
            }
        }
    }
}
