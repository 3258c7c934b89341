// Stand-in for Meizu push's PushManager: register keeps a push id made from the app id and the
// device, then sends it by REGISTER.FEEDBACK broadcast to the app's MzPushMessageReceiver.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushManager {
    private static final String PREFS = "mz_push_sdk";

    public static void register(Context context, String appId, String appKey) {
        // appKey is ignored; the push id depends only on appId and the device.
        String seed = appId + "|" + Build.FINGERPRINT;
        String pushId = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("push_id", pushId).apply();
        context.sendBroadcast(new Intent(MzPushMessageReceiver.ACTION_REGISTER_FEEDBACK)
                .setPackage(context.getPackageName())
                .putExtra(MzPushMessageReceiver.EXTRA_PUSH_ID, pushId));
    }

    /** The push id kept by register on this device, else null. */
    public static String getPushId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("push_id", null);
    }
}
