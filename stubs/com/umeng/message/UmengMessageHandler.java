// Stand-in for Umeng push's UmengMessageHandler: by default a message shows as a plain notification.
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public Notification getNotification(Context context, UMessage msg) {
        return new Notification.Builder(context)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setSmallIcon(context.getApplicationInfo().icon)
                .build();
    }
}
