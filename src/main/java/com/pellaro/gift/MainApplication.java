/*
 * Supplies the React Native host with the app's two native packages, NativeApi and GreatPackage,
 * which register the modules and views that JavaScript can use.
 */
package com.pellaro.gift;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.pellaro.apis.NativeApi;
import com.pellaro.react.GreatPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            // Builds a new list with new package instances each time the host asks.
            return Arrays.<ReactPackage>asList(new NativeApi(), new GreatPackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }
}
