/*
 * Handles Meizu push SDK callbacks. Both the deprecated onRegister and onRegisterStatus pass the
 * push id to PushClient.onRegisterDone, so either path can deliver the token, and
 * onUpdateNotificationBuilder sets the status bar icon. The message, unregister, switch-status,
 * tag and alias callbacks are empty and ignore their input.
 */
package com.pellaro.apis.supports.push.meizu;

import android.content.Context;

import com.pellaro.gift.R;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public class PushReceiver extends MzPushMessageReceiver {

    @Override
    public void onMessage(Context context, String s) {

    }

    @Override
    @Deprecated
    public void onUnRegister(Context context, boolean b) {

    }

    @Override
    @Deprecated
    public void onRegister(Context context, String pushId) {
        PushClient.onRegisterDone(pushId,context);
    }

    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
        // Uses the app's R.mipmap.icon resource as the small status bar icon of notifications the
        // SDK builds.
        pushNotificationBuilder.setmStatusbarIcon(R.mipmap.icon);
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {

    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
            // getPushId may return null here; onRegisterDone then asks PushManager for the stored
            // id before giving up.
            PushClient.onRegisterDone(registerStatus.getPushId(),context);
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {

    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {

    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {

    }
}
