// Stand-in for the CSJ ad SDK's TTAdSdk: init hands the config to the one TTAdManager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager manager = new TTAdManager();

    public static void init(Context context, TTAdConfig config) {
        manager.config = config;
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
