/* Stand-in for Firebase Realtime Database's DatabaseReference (firebase-database): a path into the tree. */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private static final List<ValueEventListener> listening = new ArrayList<>();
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
            // The file is read on the calling thread, unlike Firebase, which does its network and
            // disk work off the main thread.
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
        // Only the one snapshot read at registration is delivered, unlike Firebase, which calls
        // the listener again on every later change.
        listening.add(listener);
        final Runnable deliver = delivery;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A listener removed before the delivery hears nothing.
                if (listening.contains(listener)) {
                    deliver.run();
                }
            }
        });
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listening.remove(listener);
    }
}
