// Stand-in for vivo push's PushClient. turnOnPush answers the listener on the main thread: state 0
// with a reg id (getRegId) made from the app id and the device, or a failure state when initialize
// was not given an app id and app key. isSupport reads android.os.Build's brand.
package com.vivo.push;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushClient {
    private static final int FAILED = 1;
    private static PushClient sInstance;

    private final Context mContext;
    private String mAppId;
    private String mAppKey;
    private String mRegId;

    private PushClient(Context app) {
        mContext = app;
    }

    /** One client per app. */
    public static synchronized PushClient getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new PushClient(app);
        }
        return sInstance;
    }

    public boolean isSupport() {
        return "vivo".equalsIgnoreCase(Build.BRAND) || "iqoo".equalsIgnoreCase(Build.BRAND);
    }

    public void initialize(String appId, String appKey) {
        mAppId = appId;
        mAppKey = appKey;
    }

    public void turnOnPush(final IPushActionListener listener) {
        final String appId = mAppId;
        final String appKey = mAppKey;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                    listener.onStateChanged(FAILED);
                    return;
                }
                String seed = appId + "|" + Build.FINGERPRINT;
                // Computed locally, so fixed per app id and build, whereas vivo's server issues
                // real reg ids.
                mRegId = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
                listener.onStateChanged(0);
            }
        });
    }

    public String getRegId() {
        return mRegId;
    }
}
