/*
 * Stand-in for Firebase Realtime Database (firebase-database): the tree is the JSON file
 * firebase-database.json shipped beside this class on the class path, or the file that the system
 * property firebase.database.tree names.
 */
package com.google.firebase.database;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FirebaseDatabase {
    static final String TREE = "firebase-database.json";
    private static FirebaseDatabase instance;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }

    /** Reads the whole tree afresh, so each listener sees the file as it is now. */
    static JSONObject readTree() throws Exception {
        String file = System.getProperty("firebase.database.tree");
        InputStream in = file != null ? new FileInputStream(file) : FirebaseDatabase.class.getResourceAsStream(TREE);
        if (in == null) {
            throw new IOException("no " + TREE + " on the class path");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            in.close();
        }
    }
}
