/*
 * Registers the native side of the React Native bridge: two ad view managers and nine native
 * modules, each built with the same application context. createNativeModules also stores that
 * context in a static field. The other classes use it through getReactApplicationContext and
 * sendEvent. Events sent before createNativeModules has run are only printed and never reach
 * JavaScript.
 */
package com.pellaro.apis;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.pellaro.apis.supports.advertcsj.views.AdBannerViewManager;
import com.pellaro.apis.supports.advertcsj.views.AdFeedViewManager;
import com.pellaro.gift.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * ReactNative桥接
 */
public class NativeApi implements ReactPackage {
    /**
     * Set only in createNativeModules and shared by every instance, so a later call replaces it.
     * Until the first call it is null.
     */
    private static ReactApplicationContext reactApplicationContext;

    public List<Class<? extends JavaScriptModule>> createJSModules() {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Both managers are created fresh on each call and keep no state shared through this
        // class.
        List<ViewManager> viewManagers = new ArrayList<>();
        viewManagers.add(new AdBannerViewManager());
        viewManagers.add(new AdFeedViewManager());
        return viewManagers;
    }

    @Override
    public @Nonnull List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        // Stored before the modules are built, so their constructors can already reach it through
        // the static getter.
        reactApplicationContext = reactContext;
        modules.add(new NativeApiAdvert(reactApplicationContext));
        modules.add(new NativeApiCloud(reactApplicationContext));
        modules.add(new NativeApiFile(reactApplicationContext));
        modules.add(new NativeApiGeo(reactApplicationContext));
        modules.add(new NativeApiPay(reactApplicationContext));
        modules.add(new NativeApiShare(reactApplicationContext));
        modules.add(new NativeApiSqlite(reactApplicationContext));
        modules.add(new NativeApiSys(reactApplicationContext));
        modules.add(new NativeApiUmeng(reactApplicationContext));

        return modules;
    }

    public static ReactApplicationContext getReactApplicationContext() {
        return reactApplicationContext;
    }

    /**
     * Returns whatever MainActivity's static activity field holds at the time of the call.
     * NativeApiCloud uses it to reach an application context.
     */
    public static Activity getMainActivity(){
        return MainActivity.activity;
    }

    public static void sendEvent(String eventName, @Nullable WritableMap params) {
        // Prints on every call, including events that are then dropped.
        System.out.println("sendEvent:"+eventName+","+params);
        // Before createNativeModules has stored a context there is no bridge to emit on, so the
        // event is dropped.
        if(reactApplicationContext==null){
            return;
        }
        // JavaScript listeners registered on the device event emitter under eventName receive
        // params, which may be null.
        reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }
}
