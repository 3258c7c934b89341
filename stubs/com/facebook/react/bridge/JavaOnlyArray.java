// Stand-in for React Native's JavaOnlyArray, the array behind Arguments.createArray.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class JavaOnlyArray implements WritableArray {
    private final List<Object> mBacking = new ArrayList<>();

    /** Builds an array as JS would pass it: numbers become Double, nested maps and lists are converted. */
    public static JavaOnlyArray from(List<?> list) {
        JavaOnlyArray result = new JavaOnlyArray();
        for (Object item : list) {
            result.mBacking.add(JavaOnlyMap.fromJs(item));
        }
        return result;
    }

    @Override
    public int size() {
        return mBacking.size();
    }

    @Override
    public String getString(int index) {
        return (String) mBacking.get(index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) mBacking.get(index);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        return new ArrayList<>(mBacking);
    }

    @Override
    public void pushMap(WritableMap value) {
        mBacking.add(value);
    }

    /**
     * This stub returns JSON, where React Native's JavaOnlyArray returns the Java list's text.
     */
    @Override
    public String toString() {
        return JavaOnlyMap.toJson(this);
    }
}
