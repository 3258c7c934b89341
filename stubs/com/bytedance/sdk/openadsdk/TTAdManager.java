// Stand-in for the CSJ ad SDK's TTAdManager: makes loaders for the app id given to TTAdSdk.init.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdConfig config;

    /** The SDK asks for phone state, location and storage here; this stand-in asks for nothing. */
    public void requestPermissionIfNecessary(Context context) {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context, config == null ? null : config.appId);
    }
}
