/*
 * Connects to the HMS push service through HMSAgent and passes each token it receives on to
 * NotifManager and GreatPush. doInit hands the activity to HMSAgent.init, and onActivityStart then
 * connects and requests a token. The token does not come back through those callbacks: it arrives
 * through PushReceiver.onToken, which calls onRegisterDone.
 */
package com.pellaro.apis.supports.push.huawei;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.ReadableMap;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.pellaro.apis.supports.push.GreatPush;

import org.android.agoo.control.NotifManager;

public class PushClient implements com.pellaro.apis.supports.push.PushClient{

    @Override
    public void doInit(Context context, Activity activity, ReadableMap pkgCfg) {
        // Only the activity is used here, so no app id or key is read from pkgCfg.
        HMSAgent.init(activity);
    }

    @Override
    public void onActivityStart(Activity activity) {
        System.out.println("# Push Token HWPush onActivityStart");
        HMSAgent.connect(activity, new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                System.out.println("# Push Token HWPush onConnect:" + rst);
                // The token is requested once the connect callback fires, whatever rst is.
                // onResult receives a return code rather than the token, and only logs it.
                HMSAgent.Push.getToken(new GetTokenHandler() {
                    @Override
                    public void onResult(int rtnCode) {
                        System.out.println("# Push Token HWPush get token:" + rtnCode);
                    }
                });
            }
        });
    }

    @Override
    public void clearNotification() {

    }

    /**
     * Reporting runs first but catches its own exceptions, so GreatPush still receives the token
     * when NotifManager fails.
     */
    static void onRegisterDone(Context context,String registrationId){
        reportThirdPushToken2Umeng(context,registrationId);
        GreatPush.onPushTokenRcv(registrationId);
    }

    private static void reportThirdPushToken2Umeng(Context context, String registrationId)
    {
        try
        {
            NotifManager notifManager=new NotifManager();
            notifManager.init(context.getApplicationContext());
            notifManager.reportThirdPushToken(registrationId, "HW_TOKEN");
            System.out.println("# Push Token Report2UM Finish:" + registrationId);
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
