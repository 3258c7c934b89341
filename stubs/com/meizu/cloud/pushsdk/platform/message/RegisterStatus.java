// Stand-in for Meizu push's RegisterStatus: the result of a register, with its push id.
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus {
    private final String mPushId;

    public RegisterStatus(String pushId) {
        mPushId = pushId;
    }

    public String getPushId() {
        return mPushId;
    }
}
