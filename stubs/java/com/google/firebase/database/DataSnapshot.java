// Stands in for the Firebase Realtime Database's DataSnapshot (not served): a key and a node of
// the in-memory tree at the time of the event.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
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

    public boolean exists() {
        return node != null;
    }

    /** Children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return children;
    }

    /** A Map, a List (for array-like children), String, Boolean, Long, Double, or null. */
    public Object getValue() {
        return toValue(node);
    }

    /** Maps the value onto the given class, a POJO's fields taken by name (via Gson). */
    public <T> T getValue(Class<T> type) {
        Object value = toValue(node);
        if (value == null) return null;
        if (type.isInstance(value)) return type.cast(value);
        try {
            return FirebaseDatabase.GSON.fromJson(FirebaseDatabase.GSON.toJsonTree(value), type);
        } catch (RuntimeException e) {
            throw new DatabaseException("Failed to convert value of type "
                    + value.getClass().getName() + " to " + type.getName(), e);
        }
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + getValue() + " }";
    }

    private static Object toValue(Object node) {
        if (!(node instanceof Map)) return node;
        Map<?, ?> map = (Map<?, ?>) node;
        // Like Firebase: integer keys, with more than half of 0..max present, come back as a list.
        int max = -1;
        boolean allInts = true;
        for (Object k : map.keySet()) {
            Integer i = FirebaseDatabase.asInt((String) k);
            if (i == null || i < 0) { allInts = false; break; }
            max = Math.max(max, i);
        }
        if (allInts && max < 2 * map.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) list.add(toValue(map.get(String.valueOf(i))));
            return list;
        }
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) result.put((String) e.getKey(), toValue(e.getValue()));
        return result;
    }
}
