// Stand-in for OPPO push's PushManager (mcssdk). register and getRegister answer the given callback
// on the main thread: code 0 with a register id made from the app key and the device, or a failure
// code when the app secret is missing. isSupportPush reads android.os.Build's brand.
package com.coloros.mcssdk;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.coloros.mcssdk.callback.PushCallback;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushManager {
    private static final int FAILED = -1;
    private static final PushManager sInstance = new PushManager();

    private String mAppKey;
    private String mAppSecret;
    private PushCallback mCallback;

    public static PushManager getInstance() {
        return sInstance;
    }

    public static boolean isSupportPush(Context context) {
        return "oppo".equalsIgnoreCase(Build.BRAND) || "realme".equalsIgnoreCase(Build.BRAND)
                || "oneplus".equalsIgnoreCase(Build.BRAND);
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        mAppKey = appKey;
        mAppSecret = appSecret;
        mCallback = callback;
        getRegister();
    }

    public void getRegister() {
        final PushCallback callback = mCallback;
        final String appKey = mAppKey;
        final String appSecret = mAppSecret;
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
                    callback.onRegister(FAILED, "app key and app secret are needed");
                    return;
                }
                String seed = appKey + "|" + Build.FINGERPRINT;
                callback.onRegister(0, UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
            }
        });
    }

    /** Clears the notifications that OPPO push showed: none are shown here. */
    public void clearNotificationType() {
        Log.i("mcssdk", "clearNotificationType");
    }
}
