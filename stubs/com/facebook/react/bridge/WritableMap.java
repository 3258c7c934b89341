// Stand-in for React Native's WritableMap (a ReadableMap too).
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
    void putDouble(String key, double value);

    void putInt(String key, int value);

    void putString(String key, String value);
}
