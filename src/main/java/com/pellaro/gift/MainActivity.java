/*
 * The React Native host activity; it keeps itself in a static field when created and tells
 * GreatPush on every start.
 */
package com.pellaro.gift;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.pellaro.apis.supports.push.GreatPush;

public class MainActivity extends ReactActivity {

    /**
     * Holds the most recently created instance; cancelNotification needs onCreate to have run at
     * least once.
     */
    public static MainActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        GreatPush.onActivityStart(this);
    }

    /**清除本应用的通知*/
    public static void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) activity
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification this app has posted, not only push notifications.
        notificationManager.cancelAll();
    }
}
