// Stand-in for React Native's ReadableMap: JS numbers arrive as Double; a typed getter throws on a
// value of another type, getString of a missing key gives null.
package com.facebook.react.bridge;

public interface ReadableMap {
    boolean hasKey(String name);

    boolean isNull(String name);

    double getDouble(String name);

    int getInt(String name);

    String getString(String name);

    ReadableArray getArray(String name);

    ReadableMap getMap(String name);

    ReadableMapKeySetIterator keySetIterator();
}
