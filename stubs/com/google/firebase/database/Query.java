// Stand-in for the Firebase Realtime Database SDK's Query (see FirebaseDatabase): reads the node at
// its path once; the children keep the tree's order (ordering is the caller's).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class Query {
    final FirebaseDatabase database;
    final String[] path;

    Query(FirebaseDatabase database, String[] path) {
        this.database = database;
        this.path = path;
    }

    public Query orderByChild(String child) {
        return new Query(database, path);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final Object value = read();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(path.length == 0 ? null : path[path.length - 1], value));
            }
        });
    }

    @SuppressWarnings("unchecked")
    private Object read() {
        synchronized (database) {
            Object node = database.root;
            for (String key : path) {
                if (!(node instanceof Map)) {
                    return null;
                }
                node = ((Map<String, Object>) node).get(key);
            }
            return DataSnapshot.copy(node);
        }
    }
}
