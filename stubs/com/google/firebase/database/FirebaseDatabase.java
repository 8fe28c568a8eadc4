// Stand-in for the Firebase Realtime Database SDK (Google service, not served): one in-memory JSON
// tree per process, no server. Values written with DatabaseReference.setValue are read back by
// addListenerForSingleValueEvent, answered on the main thread.
package com.google.firebase.database;

import java.util.HashMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    final HashMap<String, Object> root = new HashMap<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }
}
