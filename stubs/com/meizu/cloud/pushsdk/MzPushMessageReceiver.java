// Stand-in for Meizu push's MzPushMessageReceiver: a REGISTER.FEEDBACK broadcast hands its push id
// to onRegisterStatus.
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/**
 * Only the register feedback broadcast is dispatched, to onRegisterStatus; onMessage and the other
 * callbacks are never called here, whereas the Meizu SDK also delivers messages and status results
 * through them.
 */
public abstract class MzPushMessageReceiver extends BroadcastReceiver {
    static final String ACTION_REGISTER_FEEDBACK = "com.meizu.flyme.push.intent.REGISTER.FEEDBACK";
    static final String EXTRA_PUSH_ID = "registration_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_REGISTER_FEEDBACK.equals(intent.getAction())) {
            onRegisterStatus(context, new RegisterStatus(intent.getStringExtra(EXTRA_PUSH_ID)));
        }
    }

    public abstract void onMessage(Context context, String message);

    public abstract void onUnRegister(Context context, boolean success);

    public abstract void onRegister(Context context, String pushId);

    public abstract void onUpdateNotificationBuilder(PushNotificationBuilder builder);

    public abstract void onPushStatus(Context context, PushSwitchStatus status);

    public abstract void onRegisterStatus(Context context, RegisterStatus status);

    public abstract void onUnRegisterStatus(Context context, UnRegisterStatus status);

    public abstract void onSubTagsStatus(Context context, SubTagsStatus status);

    public abstract void onSubAliasStatus(Context context, SubAliasStatus status);
}
