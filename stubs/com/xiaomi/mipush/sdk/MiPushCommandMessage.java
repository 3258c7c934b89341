// Stand-in for Xiaomi push's MiPushCommandMessage: a command's result and its arguments.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.List;

public class MiPushCommandMessage implements Serializable {
    private final String mCommand;
    private final List<String> mCommandArguments;
    private final long mResultCode;

    public MiPushCommandMessage(String command, List<String> commandArguments, long resultCode) {
        mCommand = command;
        mCommandArguments = commandArguments;
        mResultCode = resultCode;
    }

    public String getCommand() {
        return mCommand;
    }

    public List<String> getCommandArguments() {
        return mCommandArguments;
    }

    public long getResultCode() {
        return mResultCode;
    }
}
