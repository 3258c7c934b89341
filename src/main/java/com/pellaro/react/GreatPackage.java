/*
 * Registers the app's view managers with React Native and keeps the application context so static
 * code can send events to JavaScript. createNativeModules adds no modules but stores the context
 * as a side effect. sendEvent does nothing until that has happened. createViewManagers builds
 * three new managers on each call.
 */
package com.pellaro.react;

import androidx.annotation.Nullable;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GreatPackage implements ReactPackage {
    /**
     * Static, so the context captured by the latest package instance is the one sendEvent uses.
     */
    private static ReactApplicationContext reactApplicationContext;

    @Override
    public List<NativeModule> createNativeModules(
            ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        reactApplicationContext = reactContext;


        return modules;
    }

    public static ReactApplicationContext getReactApplicationContext() {
        return reactApplicationContext;
    }

    public static void sendEvent(String eventName, @Nullable WritableMap params) {
        // Events raised before createNativeModules has run are dropped, not queued.
        if(reactApplicationContext == null) return;
        reactApplicationContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * Returns an empty list, so no JavaScript modules are registered.
     */
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> viewManagers = new ArrayList<>();
        viewManagers.add(new EditTextViewManager());
        viewManagers.add(new BlurImageViewManager());
        viewManagers.add(new RNFaceCameraManager());
        return viewManagers;
    }
}
