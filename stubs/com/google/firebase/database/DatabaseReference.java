/* Stand-in for Firebase Realtime Database's DatabaseReference (firebase-database): a path into the tree. */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(path + "/" + name);
    }

    /** Delivers the snapshot at this path, or the read error, on the UI thread. */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        Runnable delivery;
        try {
            Object node = FirebaseDatabase.readTree();
            String key = null;
            for (String part : path.split("/")) {
                if (part.isEmpty() || node == null) {
                    continue;
                }
                key = part;
                if (node instanceof JSONObject) {
                    node = ((JSONObject) node).opt(part);
                } else if (node instanceof JSONArray && part.matches("\\d+")) {
                    node = ((JSONArray) node).opt(Integer.parseInt(part));
                } else {
                    node = null;
                }
            }
            final DataSnapshot snapshot = new DataSnapshot(key, node);
            delivery = new Runnable() {
                @Override
                public void run() {
                    listener.onDataChange(snapshot);
                }
            };
        } catch (final Exception e) {
            delivery = new Runnable() {
                @Override
                public void run() {
                    listener.onCancelled(new DatabaseError(e));
                }
            };
        }
        new Handler(Looper.getMainLooper()).post(delivery);
        return listener;
    }
}
