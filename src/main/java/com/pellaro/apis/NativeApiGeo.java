/*
 * Registers a React Native module named NativeApiGeo that exposes no methods to JavaScript, only
 * its name.
 */
package com.pellaro.apis;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import javax.annotation.Nonnull;

public class NativeApiGeo extends ReactContextBaseJavaModule {

    public NativeApiGeo(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        return "NativeApiGeo";
    }
}
