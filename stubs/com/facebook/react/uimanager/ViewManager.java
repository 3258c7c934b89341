// Stand-in for React Native's ViewManager: the host creates views through it, sets their JS props
// through the @ReactProp setters and hands JS commands to receiveCommand, as RN's UIManager does.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;

public abstract class ViewManager<T extends View, C> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }

    /** Calls the @ReactProp setter of each prop given; a null number takes the setter's default. */
    public void updateProperties(T view, ReadableMap props) {
        ReadableMapKeySetIterator keys = props.keySetIterator();
        while (keys.hasNextKey()) {
            String key = keys.nextKey();
            for (Method method : getClass().getMethods()) {
                ReactProp prop = method.getAnnotation(ReactProp.class);
                if (prop == null || !prop.name().equals(key)) continue;
                // Only int, float, ReadableMap and String setters are handled here, unlike React
                // Native, which also sets boolean and double props.
                Class<?> type = method.getParameterTypes()[1];
                Object value;
                if (type == int.class) {
                    value = props.isNull(key) ? prop.defaultInt() : props.getInt(key);
                } else if (type == float.class) {
                    value = props.isNull(key) ? prop.defaultFloat() : (float) props.getDouble(key);
                } else if (type == ReadableMap.class) {
                    value = props.getMap(key);
                } else {
                    value = props.getString(key);
                }
                try {
                    method.invoke(this, view, value);
                } catch (Exception e) {
                    throw new RuntimeException("prop " + key + " of " + getName(), e);
                }
            }
        }
    }

    public void receiveCommand(T root, String commandId, ReadableArray args) {
    }
}
