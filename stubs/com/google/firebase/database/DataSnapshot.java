/* Stand-in for Firebase Realtime Database's DataSnapshot (firebase-database): one node of the JSON tree. */
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public String getKey() {
        return key;
    }

    /** The node as Firebase gives it: String, Number, Boolean, Map, List or null. */
    public Object getValue() {
        return toValue(node);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof JSONObject) {
            Iterator<String> keys = ((JSONObject) node).keys();
            while (keys.hasNext()) {
                String name = keys.next();
                children.add(new DataSnapshot(name, ((JSONObject) node).opt(name)));
            }
        } else if (node instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) node).length(); i++) {
                children.add(new DataSnapshot(String.valueOf(i), ((JSONArray) node).opt(i)));
            }
        }
        return children;
    }

    private static Object toValue(Object node) {
        if (node == null || node == JSONObject.NULL) {
            return null;
        }
        List<Object> list = new ArrayList<>();
        Map<String, Object> map = new LinkedHashMap<>();
        for (DataSnapshot child : new DataSnapshot(null, node).getChildren()) {
            list.add(child.getValue());
            map.put(child.getKey(), child.getValue());
        }
        if (node instanceof JSONArray) {
            return list;
        }
        // Numbers come back as org.json parsed them, so small whole numbers are Integer here,
        // unlike Firebase, which gives Long.
        return node instanceof JSONObject ? map : node;
    }
}
