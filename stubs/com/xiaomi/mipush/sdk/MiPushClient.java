// Stand-in for Xiaomi push's MiPushClient: registerPush sends a register result with a reg id made
// from the app id and the device by RECEIVE_MESSAGE broadcast to the app's PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    public static void registerPush(Context context, String appId, String appKey) {
        String seed = appId + "|" + Build.FINGERPRINT;
        String regId = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        // Always succeeds here, whereas MiPush registers through its server, which can fail.
        MiPushCommandMessage result = new MiPushCommandMessage(COMMAND_REGISTER,
                Collections.singletonList(regId), ErrorCode.SUCCESS);
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, result));
    }

    /** Clears the notifications that MiPush showed: none are shown here. */
    public static void clearNotification(Context context) {
        Logger.log("clearNotification " + context.getPackageName());
    }
}
