/*
 * Stand-in for React Native's host (com.facebook.react, 0.61 API): the served React Native builds
 * are far older than the API the app calls, and no JS engine runs here. Only the members the app
 * calls; the root view stays empty and back goes straight to the activity.
 */
package com.facebook.react.bridge;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Arguments {

    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    /** A map kept in Java; toString gives its JSON. */
    static class JavaOnlyMap implements WritableMap {
        private final HashMap<String, Object> mMap = new HashMap<>();

        @Override
        public String getString(String name) {
            Object value = mMap.get(name);
            return value == null ? null : value.toString();
        }

        @Override
        public ReadableMap getMap(String name) {
            Object value = mMap.get(name);
            return value instanceof ReadableMap ? (ReadableMap) value : null;
        }

        @Override
        public HashMap<String, Object> toHashMap() {
            HashMap<String, Object> copy = new HashMap<>();
            for (Map.Entry<String, Object> e : mMap.entrySet()) {
                copy.put(e.getKey(), e.getValue() instanceof ReadableMap ? ((ReadableMap) e.getValue()).toHashMap() : e.getValue());
            }
            return copy;
        }

        @Override
        public void putString(String key, String value) {
            mMap.put(key, value);
        }

        @Override
        public void putBoolean(String key, boolean value) {
            mMap.put(key, value);
        }

        @Override
        public String toString() {
            return new JSONObject(toHashMap()).toString();
        }
    }
}
