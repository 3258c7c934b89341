// Stand-in for Umeng's UMConfigure (common SDK): keeps the app key and push secret of the app it was given.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static Context sApp;
    private static String sAppKey;
    private static String sPushSecret;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        // channel and deviceType are ignored.
        sApp = context.getApplicationContext();
        sAppKey = appKey;
        sPushSecret = pushSecret;
    }

    /** The app key that init was given in this app, else null. */
    public static String getAppKey(Context context) {
        return context.getApplicationContext() == sApp ? sAppKey : null;
    }

    /** The push secret that init was given in this app, else null. */
    public static String getPushSecret(Context context) {
        return context.getApplicationContext() == sApp ? sPushSecret : null;
    }
}
