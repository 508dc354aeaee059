/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves (see
 * stubs/README.md). Only the members that the app and firebase-ui-database call.
 */
package com.google.firebase.database;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One location's value: a JSONObject for a node with children, else a String, Number or Boolean,
 * or null where nothing is stored.
 */
public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value == JSONObject.NULL ? null : value;
    }

    public String getKey() {
        return key;
    }

    public DataSnapshot child(String path) {
        DataSnapshot snapshot = this;
        for (String part : path.split("/")) {
            Object next = snapshot.value instanceof JSONObject ? ((JSONObject) snapshot.value).opt(part) : null;
            snapshot = new DataSnapshot(part, next);
        }
        return snapshot;
    }

    /** Children in the database's key order: integer keys by value first, then the rest by text. */
    public Iterable<DataSnapshot> getChildren() {
        List<String> keys = new ArrayList<>();
        if (value instanceof JSONObject) {
            for (Iterator<String> it = ((JSONObject) value).keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
        }
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                Long x = integerKey(a);
                Long y = integerKey(b);
                if (x != null && y != null) {
                    return x.compareTo(y);
                }
                if (x != null || y != null) {
                    return x != null ? -1 : 1;
                }
                return a.compareTo(b);
            }
        });
        List<DataSnapshot> children = new ArrayList<>();
        for (String childKey : keys) {
            children.add(child(childKey));
        }
        return children;
    }

    private static Long integerKey(String key) {
        try {
            long number = Integer.parseInt(key);
            return String.valueOf(number).equals(key) ? number : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A node with children comes back as a Map of its children's values, as in the real client. */
    public Object getValue() {
        if (!(value instanceof JSONObject)) {
            return value instanceof Integer ? Long.valueOf((Integer) value) : value;
        }
        // Array-like keys such as 0, 1, 2 still give a Map here, where the real client gives a
        // List.
        Map<String, Object> map = new LinkedHashMap<>();
        for (DataSnapshot child : getChildren()) {
            map.put(child.getKey(), child.getValue());
        }
        return map;
    }

    /**
     * A leaf value of that class, or for a node a new instance of the class, made with its
     * no-argument constructor, whose fields are filled from the children of the same names.
     */
    public <T> T getValue(Class<T> valueType) {
        if (!(value instanceof JSONObject)) {
            // Leaves are cast, not converted, so a stored number read into an int, double or
            // Integer field throws ClassCastException, where the real client converts it.
            return valueType.cast(getValue());
        }
        try {
            T instance = valueType.getDeclaredConstructor().newInstance();
            // Every declared field is set directly, whatever its access, and no setter is called,
            // unlike the real client, which maps through setters and public fields.
            for (Field field : valueType.getDeclaredFields()) {
                if (((JSONObject) value).has(field.getName())) {
                    field.setAccessible(true);
                    field.set(instance, child(field.getName()).getValue(field.getType()));
                }
            }
            return instance;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Failed to convert value to " + valueType.getName(), e);
        }
    }
}
