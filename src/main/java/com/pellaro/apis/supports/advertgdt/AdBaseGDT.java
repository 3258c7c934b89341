/*
 * Stores the ad platform app id used by the other ad classes, and moves each ad request onto the
 * main activity's UI thread before passing it to the class that loads and shows that kind of ad.
 * Call doInit before any show method, or ads are built with the initial appId value.
 */
package com.pellaro.apis.supports.advertgdt;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.pellaro.apis.NativeApi;

public class AdBaseGDT {
    private static String appId = "YOUR_GDT_APP_ID";

    public static String getAppId() {
        return appId;
    }

    public static void doInit(ReadableMap args){
        // Overwrites the app id that every later ad constructor reads; ads that were already
        // created keep the id they were given.
        appId = args.getString("cfg_advert_app_id_gdt");
    }

    public static void showRewardVideo(final ReadableMap args, final Promise promise) {
        // Each show method posts its work and returns at once, so the promise is settled later by
        // ad callbacks.
        NativeApi.getMainActivity().runOnUiThread(new Runnable() {
            public void run() {
                AdVideoRewardGDT.showAd(args,promise,NativeApi.getReactApplicationContext());
            }
        });
    }

    public static void showSplashAdvert(final ReadableMap args, final Promise promise) {
        NativeApi.getMainActivity().runOnUiThread(new Runnable() {
            public void run() {
                AdSplashGDT.showAd(args,promise);
            }
        });
    }

    public static void showInteraction(final ReadableMap args, final Promise promise) {
        NativeApi.getMainActivity().runOnUiThread(new Runnable() {
            public void run() {
                AdInteractionGDT.showAd(args,promise);
            }
        });
    }

    public static void showFullVideo(final ReadableMap args, final Promise promise) {
        NativeApi.getMainActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Full-screen video goes through the interstitial class, which adds video options
                // before loading.
                AdInteractionGDT.showFullVideoAd(args,promise);
            }
        });
    }
}
