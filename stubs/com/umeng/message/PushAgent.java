// Stand-in for Umeng push's PushAgent. register answers with a device token made from the app key
// and push secret that UMConfigure.init was given (onFailure without them), on the main thread.
// deliver is the push server's part: it hands a message to the set UmengMessageHandler and posts
// the notification that getNotification returns.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.entity.UMessage;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushAgent {
    private static final String TAG = "PushAgent";
    private static PushAgent sInstance;

    private final Context mContext;
    private UmengMessageHandler mMessageHandler = new UmengMessageHandler();
    private int mNotifyId;

    private PushAgent(Context app) {
        mContext = app;
    }

    /** One agent per app. */
    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new PushAgent(app);
        }
        return sInstance;
    }

    public void register(final IUmengRegisterCallback callback) {
        final String appKey = UMConfigure.getAppKey(mContext);
        final String secret = UMConfigure.getPushSecret(mContext);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(secret)) {
                    callback.onFailure("-1", "UMConfigure.init was not given an app key and push secret");
                    return;
                }
                // The token is a name-based UUID of key, secret and Build.FINGERPRINT, so it
                // repeats on one device; Umeng issues tokens from its server.
                String seed = appKey + "|" + secret + "|" + Build.FINGERPRINT;
                callback.onSuccess(UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString());
            }
        });
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        mMessageHandler = handler;
    }

    public void onAppStart() {
        Log.i(TAG, "onAppStart " + mContext.getPackageName());
    }

    /** A message from the push server: the handler's notification is posted. */
    public void deliver(UMessage msg) {
        Notification notification = mMessageHandler.getNotification(mContext, msg);
        if (notification != null) {
            NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(++mNotifyId, notification);
        }
    }
}
