/*
 * Registers with the OPPO push service when the device supports it. On a successful callback with
 * a non-empty register id, it reports the id to NotifManager and GreatPush. All of this happens
 * inside the PushCallback passed to register in doInit: failed registrations are logged and
 * re-requested a bounded number of times through retryTimes, unregister and alias results are only
 * logged, and the other callbacks do nothing. showResult is the single logging helper and prints
 * to standard output.
 */
package com.pellaro.apis.supports.push.oppo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.coloros.mcssdk.PushManager;
import com.coloros.mcssdk.callback.PushCallback;
import com.coloros.mcssdk.mode.SubscribeResult;
import com.facebook.react.bridge.ReadableMap;
import com.pellaro.apis.supports.push.GreatPush;

import java.util.Arrays;
import java.util.List;

import org.android.agoo.control.NotifManager;

public class PushClient implements com.pellaro.apis.supports.push.PushClient {
    /**
     * Counts re-requests after a failed registration. It is never reset, so the limit of three
     * holds for the whole life of this instance.
     */
    private int retryTimes = 0;

    @Override
    public void doInit(Context context,Activity activity, ReadableMap pkgCfg) {
        String appID = pkgCfg.getString("cfg_push_oppo_app_id");
        String appKey = pkgCfg.getString("cfg_push_oppo_app_key");
        // Only a missing app id stops setup; appKey is not checked.
        if(appID == null){
            return;
        }
        // On devices without OPPO push support, no registration is made.
        if (PushManager.isSupportPush(context)) {
            PushManager.getInstance().register(
                    context,
                    appID,
                    appKey,
                    new PushCallback() {
                        @Override
                        public void onRegister(int responseCode,
                                               final String registerID) {

                            // Code 0 means success. A success with an empty id is neither reported
                            // nor forwarded, and it does not trigger a retry.
                            if (responseCode == 0) {
                                if(!TextUtils.isEmpty(registerID)){
                                    reportThirdPushToken2Umeng(context,registerID);
                                    GreatPush.onPushTokenRcv(registerID);
                                }

                            } else {
                                showResult("注册失败", "code=" + responseCode + ",msg=" + registerID);
                                // Trace: the first failure, with retryTimes at 0, logs and
                                // retries, leaving retryTimes at 1. Later failures take it from 1
                                // to 2 and from 2 to 3. A fourth failure only logs, because 3 < 3
                                // is false.
                                if(retryTimes < 3){
                                    retryTimes++;
                                    // getRegister asks for the id again without passing a new app
                                    // id, key or callback.
                                    PushManager.getInstance().getRegister();
                                }
                            }
                        }

                        @Override
                        public void onUnRegister(int responseCode) {

                            // Only the outcome is logged; nothing is reported or cleared on
                            // unregister.
                            if (responseCode == 0) {
                                showResult("注销成功", "code=" + responseCode);
                            } else {
                                showResult("注销失败", "code=" + responseCode);
                            }
                        }

                        @Override
                        public void onGetPushStatus(final int responseCode, final int status) {

                        }

                        @Override
                        public void onGetNotificationStatus(final int responseCode,
                                                            final int status) {
                        }

                        @Override
                        public void onSetPushTime(final int responseCode, final String s) {

                        }

                        @Override
                        public void onSetAliases(int responseCode, List<SubscribeResult> list) {
                            if (responseCode == 0) {
                                // On success, the message lists every SubscribeResult in the list
                                // through Arrays.toString.
                                showResult("设置别名成功", "code=" + responseCode + ",msg=" + Arrays.toString(list.toArray()));
                            } else {
                                showResult("设置别名失败", "code=" + responseCode);
                            }
                        }

                        @Override
                        public void onUnsetAliases(int responseCode, List<SubscribeResult> list) {

                        }

                        @Override
                        public void onSetUserAccounts(int responseCode, List<SubscribeResult> list) {
                        }

                        @Override
                        public void onUnsetUserAccounts(int responseCode, List<SubscribeResult> list) {

                        }

                        @Override
                        public void onGetUserAccounts(int responseCode, List<SubscribeResult> list) {

                        }

                        @Override
                        public void onSetTags(int responseCode, List<SubscribeResult> list) {

                        }

                        @Override
                        public void onUnsetTags(int responseCode, List<SubscribeResult> list) {

                        }


                        @Override
                        public void onGetTags(int responseCode, List<SubscribeResult> list) {

                        }

                        @Override
                        public void onGetAliases(int code, List<SubscribeResult> result) {

                        }
                    }
            );
        }
    }

    @Override
    public void onActivityStart(Activity activity) {

    }

    @Override
    public void clearNotification() {
        // Exceptions from the SDK are caught and dropped here, so they do not reach the caller.
        try {
            PushManager pushManager = PushManager.getInstance();
            pushManager.clearNotificationType();
        } catch (Exception e) {
        }
    }

    /**
     * Joins title and content with a colon. For example, title A and content code=1 print as
     * A:code=1, and a null title prints as null.
     */
    private void showResult(@Nullable String title, @NonNull String content) {
        System.out.println(title + ":" + content);
    }

    /**
     * Called from the register callback. Empty ids are skipped, the context is used as given, and
     * the false third argument matches the Meizu client's call.
     */
    private void reportThirdPushToken2Umeng(Context context, String registrationId)
    {
        if(!TextUtils.isEmpty(registrationId)){
            try
            {
                NotifManager notifManager=new NotifManager();
                notifManager.init(context);
                notifManager.reportThirdPushToken(registrationId, "OPPO_TOKEN",false);
                System.out.println("# Push Token Report2UM Finish:" + registrationId);
            }catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

}
