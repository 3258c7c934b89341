// Stand-in for Xiaomi push's PushMessageReceiver: a RECEIVE_MESSAGE broadcast carrying a register
// command's result hands it to onReceiveRegisterResult.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_MESSAGE = "key_message";

    @Override
    public void onReceive(Context context, Intent intent) {
        Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (ACTION_RECEIVE_MESSAGE.equals(intent.getAction()) && message instanceof MiPushCommandMessage) {
            MiPushCommandMessage command = (MiPushCommandMessage) message;
            Logger.log("receive command " + command.getCommand() + " " + command.getResultCode());
            // Only a register command reaches a callback here, while the Xiaomi SDK also passes
            // command results to onCommandResult.
            if (MiPushClient.COMMAND_REGISTER.equals(command.getCommand())) {
                onReceiveRegisterResult(context, command);
            }
        }
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
