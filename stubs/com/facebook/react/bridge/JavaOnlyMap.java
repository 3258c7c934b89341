// Stand-in for React Native's JavaOnlyMap, the map behind Arguments.createMap; toString gives the
// JSON that JS would receive.
package com.facebook.react.bridge;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JavaOnlyMap implements WritableMap {
    private final Map<String, Object> mBacking = new LinkedHashMap<>();

    /** Builds a map as JS would pass it: numbers become Double, nested maps and lists are converted. */
    public static JavaOnlyMap from(Map<String, ?> map) {
        JavaOnlyMap result = new JavaOnlyMap();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            result.mBacking.put(entry.getKey(), fromJs(entry.getValue()));
        }
        return result;
    }

    /** A value as JS passes it: numbers become Double, maps and lists JavaOnlyMap and JavaOnlyArray. */
    @SuppressWarnings("unchecked")
    public static Object fromJs(Object value) {
        // React Native's JavaOnlyMap has no fromJs; this mimics the bridge, where every JS number
        // arrives as a Double.
        if (value instanceof Number) return ((Number) value).doubleValue();
        if (value instanceof Map) return from((Map<String, ?>) value);
        if (value instanceof List) return JavaOnlyArray.from((List<?>) value);
        return value;
    }

    /** The JSON text of a value as JS would receive it. */
    public static String toJson(Object value) {
        // React Native's JavaOnlyMap has no toJson either.
        Object json = toJsonValue(value);
        return json == JSONObject.NULL ? "null" : json.toString();
    }

    private static Object toJsonValue(Object value) {
        if (value == null) return JSONObject.NULL;
        if (value instanceof JavaOnlyMap) return toJsonValue(((JavaOnlyMap) value).mBacking);
        if (value instanceof JavaOnlyArray) return toJsonValue(((JavaOnlyArray) value).toArrayList());
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                try {
                    object.put(String.valueOf(entry.getKey()), toJsonValue(entry.getValue()));
                } catch (Exception e) {
                    throw new IllegalArgumentException(e);
                }
            }
            return object;
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) array.put(toJsonValue(item));
            return array;
        }
        if (value instanceof Number || value instanceof Boolean || value instanceof String) return value;
        return String.valueOf(value);
    }

    @Override
    public boolean hasKey(String name) {
        return mBacking.containsKey(name);
    }

    @Override
    public boolean isNull(String name) {
        return mBacking.get(name) == null;
    }

    @Override
    public double getDouble(String name) {
        return ((Number) mBacking.get(name)).doubleValue();
    }

    @Override
    public int getInt(String name) {
        return ((Number) mBacking.get(name)).intValue();
    }

    @Override
    public String getString(String name) {
        return (String) mBacking.get(name);
    }

    @Override
    public ReadableArray getArray(String name) {
        return (ReadableArray) mBacking.get(name);
    }

    @Override
    public ReadableMap getMap(String name) {
        return (ReadableMap) mBacking.get(name);
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        final Iterator<String> keys = new ArrayList<>(mBacking.keySet()).iterator();
        return new ReadableMapKeySetIterator() {
            @Override
            public boolean hasNextKey() {
                return keys.hasNext();
            }

            @Override
            public String nextKey() {
                return keys.next();
            }
        };
    }

    public HashMap<String, Object> toHashMap() {
        return new HashMap<>(mBacking);
    }

    @Override
    public void putDouble(String key, double value) {
        mBacking.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        mBacking.put(key, (double) value);
    }

    @Override
    public void putString(String key, String value) {
        mBacking.put(key, value);
    }

    @Override
    public String toString() {
        // Gives JSON here, where React Native's JavaOnlyMap prints its backing map's toString.
        return toJson(this);
    }
}
