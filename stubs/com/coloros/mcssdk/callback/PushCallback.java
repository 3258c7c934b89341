// Stand-in for OPPO push's PushCallback.
package com.coloros.mcssdk.callback;

import com.coloros.mcssdk.mode.SubscribeResult;

import java.util.List;

public interface PushCallback {
    void onRegister(int responseCode, String registerID);

    void onUnRegister(int responseCode);

    void onGetPushStatus(int responseCode, int status);

    void onGetNotificationStatus(int responseCode, int status);

    void onSetPushTime(int responseCode, String s);

    void onSetAliases(int responseCode, List<SubscribeResult> list);

    void onUnsetAliases(int responseCode, List<SubscribeResult> list);

    void onSetUserAccounts(int responseCode, List<SubscribeResult> list);

    void onUnsetUserAccounts(int responseCode, List<SubscribeResult> list);

    void onGetUserAccounts(int responseCode, List<SubscribeResult> list);

    void onSetTags(int responseCode, List<SubscribeResult> list);

    void onUnsetTags(int responseCode, List<SubscribeResult> list);

    void onGetTags(int responseCode, List<SubscribeResult> list);

    void onGetAliases(int code, List<SubscribeResult> result);
}
