// Stand-in for Meizu push's PushNotificationBuilder: holds the status bar icon.
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {
    private int mStatusbarIcon;

    public void setmStatusbarIcon(int icon) {
        mStatusbarIcon = icon;
    }
}
