// Stand-in for Huawei's HMS agent (HMSAgent and HMSAgent.Push). connect answers on the main thread
// for an app that init was given; Push.getToken then sends a token made from the app id (manifest
// meta-data com.huawei.hms.client.appid, "appid=...") and the device by broadcast to the app's
// HMS PushReceiver, as HMS does.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.push.PushReceiver;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The token is a name-based UUID of the app id and Build.FINGERPRINT, so every call gives the same
 * token for one app on one device; real HMS tokens are issued by Huawei's push servers.
 */
public final class HMSAgent {
    private static final int SUCCESS = 0;
    private static final int NO_INIT = -1000;
    private static final int NOT_CONNECTED = -1001;
    private static final int NO_APP_ID = -1002;

    private static Context sApp;
    private static boolean sConnected;

    public static boolean init(Activity activity) {
        sApp = activity.getApplicationContext();
        sConnected = false;
        return true;
    }

    public static void connect(Activity activity, final ConnectHandler handler) {
        final Context app = activity.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sConnected = app == sApp;
                handler.onConnect(sConnected ? SUCCESS : NO_INIT);
            }
        });
    }

    public static final class Push {
        public static void getToken(final GetTokenHandler handler) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sConnected) {
                        handler.onResult(NOT_CONNECTED);
                        return;
                    }
                    String appId = appId(sApp);
                    if (appId == null) {
                        handler.onResult(NO_APP_ID);
                        return;
                    }
                    handler.onResult(SUCCESS);
                    String seed = appId + "|" + Build.FINGERPRINT;
                    String token = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
                    sApp.sendBroadcast(new Intent(PushReceiver.ACTION_REGISTRATION)
                            .setPackage(sApp.getPackageName())
                            .putExtra(PushReceiver.EXTRA_TOKEN, token));
                }
            });
        }
    }

    private static String appId(Context app) {
        try {
            Bundle metaData = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String value = metaData == null ? null : metaData.getString("com.huawei.hms.client.appid");
            return value == null ? null : value.replaceFirst("^appid=", "");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
