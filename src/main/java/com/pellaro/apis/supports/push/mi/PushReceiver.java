package com.pellaro.apis.supports.push.mi;

import android.content.Context;

import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * Declared as the MiPush message receiver; it only handles the register result.
 */
public class PushReceiver extends PushMessageReceiver {
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        // The arguments may be missing or empty; the reg id is the first one.
        List<String> arguments = message.getCommandArguments();
        String regId = (arguments != null && arguments.size() > 0) ? arguments.get(0) : null;
        // Only a successful register hands its reg id on; a failed one is logged.
        if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand())
                && message.getResultCode() == ErrorCode.SUCCESS && regId != null) {
            PushClient.onRegisterDone(regId, context);
        } else {
            System.out.println("# Push Token MiPush register failed:" + message.getResultCode());
        }
    }
}
