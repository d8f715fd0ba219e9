/*
 * Stand-in for Firebase's DataSnapshot (not served here): an immutable value of the in-memory tree
 * at one key. getValue() gives Strings, Longs, Doubles, Booleans and HashMaps; getValue(Class) builds
 * an object back (no-arg constructor, then setX() or field x per key) or converts a number.
 */
package com.google.firebase.database;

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
        return Values.plain(value);
    }

    public <T> T getValue(Class<T> valueType) {
        return Values.fromTree(value, valueType);
    }
}
