// Stand-in for Huawei HMS's PushReceiver: a REGISTRATION broadcast hands its token to onToken.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Only registration is handled; real HMS also dispatches messages to onPushMsg.
 */
public class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
    public static final String EXTRA_TOKEN = "device_token";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            onToken(context, intent.getStringExtra(EXTRA_TOKEN), extras);
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }
}
