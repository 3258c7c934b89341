/*
 * Contract for a vendor push integration: it is set up with the push config, told when an activity
 * starts, and asked to clear notifications.
 */
package com.pellaro.apis.supports.push;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.ReadableMap;

public interface PushClient {
    void doInit(Context context, Activity activity, ReadableMap pushConfig);
    void onActivityStart(Activity activity);
    void clearNotification();
}
