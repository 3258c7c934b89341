/*
 * Exposes ad display to JavaScript as promise-based methods under the module name NativeApiAdvert.
 * Each method forwards its options map and promise unchanged to one static method of AdBaseCSJ or
 * AdBaseGDT, and that class settles the promise. The module keeps no state of its own. The two ad
 * classes are set up through doInit, which JavaScript cannot reach.
 */
package com.pellaro.apis;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.pellaro.apis.supports.advertcsj.AdBaseCSJ;
import com.pellaro.apis.supports.advertgdt.AdBaseGDT;

import javax.annotation.Nonnull;

/**
 * 广告类API封装
 */
public class NativeApiAdvert extends ReactContextBaseJavaModule {

    public NativeApiAdvert(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * The eight bridge methods share this shape, and only the target class and method change. The
     * CSJ suffix routes to AdBaseCSJ and the GDT suffix routes to AdBaseGDT.
     */
    @ReactMethod
    public static void showRewardVideoCSJ(ReadableMap options, Promise promise){
        AdBaseCSJ.showRewardVideo(options,promise);
    }

    @ReactMethod
    public static void showRewardVideoGDT(ReadableMap options, Promise promise){
        AdBaseGDT.showRewardVideo(options,promise);
    }

    @ReactMethod
    public static void showFullVideoCSJ(ReadableMap options, Promise promise){
        AdBaseCSJ.showFullVideo(options,promise);
    }

    @ReactMethod
    public static void showFullVideoGDT(ReadableMap options, Promise promise){
        AdBaseGDT.showFullVideo(options,promise);
    }

    @ReactMethod
    public static void showSplashAdvertCSJ(ReadableMap options, Promise promise){
        AdBaseCSJ.showSplashAdvert(options,promise);
    }

    @ReactMethod
    public static void showSplashAdvertGDT(ReadableMap options, Promise promise){
        AdBaseGDT.showSplashAdvert(options,promise);
    }

    /**
     * The interstitial entry points map to the showInteraction methods of the ad classes.
     */
    @ReactMethod
    public static void showInterstitialCSJ(ReadableMap options, Promise promise){
        AdBaseCSJ.showInteraction(options,promise);
    }

    @ReactMethod
    public static void showInterstitialGDT(ReadableMap options, Promise promise){
        AdBaseGDT.showInteraction(options,promise);
    }

    /**
     * Not a ReactMethod, so JS cannot call it; it starts both the CSJ and the GDT side.
     */
    public static void doInit(ReadableMap options){
        // The same options map goes to both classes, CSJ first and then GDT.
        AdBaseCSJ.doInit(options);
        AdBaseGDT.doInit(options);
    }

    @Override
    public @Nonnull String getName() {
        // JavaScript finds this module under this name.
        return "NativeApiAdvert";
    }
}
