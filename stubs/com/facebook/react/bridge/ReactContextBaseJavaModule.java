// Stand-in for React Native's ReactContextBaseJavaModule.
package com.facebook.react.bridge;

/**
 * Unlike React Native's class, offers no getCurrentActivity.
 */
public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext mReactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        mReactApplicationContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return mReactApplicationContext;
    }
}
