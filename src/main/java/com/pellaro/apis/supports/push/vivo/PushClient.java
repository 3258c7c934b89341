/*
 * Adapts the vivo push SDK to the app's PushClient interface. doInit reads the app id and key from
 * the package config and turns push on. When the SDK reports success, it passes the registration
 * id to onRegisterDone, which reports it to the Umeng notification manager and then hands it to
 * GreatPush. Activity start and notification clearing do nothing here.
 */
package com.pellaro.apis.supports.push.vivo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.bridge.ReadableMap;
import com.pellaro.apis.supports.push.GreatPush;
import com.vivo.push.IPushActionListener;

import org.android.agoo.control.NotifManager;

/**
 * vivo push adapter; push is only turned on where the vivo SDK supports the device.
 */
public class PushClient implements com.pellaro.apis.supports.push.PushClient {

    @Override
    public void doInit(Context context, Activity activity, ReadableMap pkgCfg) {
        String appID = pkgCfg.getString("cfg_push_vivo_app_id");
        String appKey = pkgCfg.getString("cfg_push_vivo_app_key");
        // With no app id in the config, vivo push is not set up, so nothing is initialised.
        if(appID == null){
            return;
        }

        final com.vivo.push.PushClient vivoClient = com.vivo.push.PushClient.getInstance(context);
        // Devices the SDK does not support are skipped silently.
        if(!vivoClient.isSupport()){
            return;
        }
        vivoClient.initialize(appID, appKey);
        vivoClient.turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                // State 0 means push is on; the registration id is then known to the SDK.
                if(state == 0){
                    onRegisterDone(context, vivoClient.getRegId());
                }else{
                    System.out.println("# Push Token VivoPush turnOnPush failed:" + state);
                }
            }
        });
    }

    @Override
    public void onActivityStart(Activity activity) {

    }

    @Override
    public void clearNotification() {

    }

    /**
     * Null or empty ids are dropped, so neither Umeng nor GreatPush sees them.
     */
    static void onRegisterDone(Context context, String regId){
        if(TextUtils.isEmpty(regId)){
            return;
        }
        reportThirdPushToken2Umeng(context, regId);
        GreatPush.onPushTokenRcv(regId);
    }

    private static void reportThirdPushToken2Umeng(Context context, String registrationId)
    {
        try
        {
            NotifManager notifManager=new NotifManager();
            notifManager.init(context.getApplicationContext());
            // The token is reported with the VIVO_TOKEN tag. Any failure is printed and swallowed,
            // so GreatPush still receives the id.
            notifManager.reportThirdPushToken(registrationId, "VIVO_TOKEN");
            System.out.println("# Push Token Report2UM Finish:" + registrationId);
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
