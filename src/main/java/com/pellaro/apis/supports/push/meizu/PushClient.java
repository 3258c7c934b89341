/*
 * Registers with Meizu push on Meizu-branded devices and reports the resulting push id to
 * NotifManager and GreatPush. doInit starts the registration, and the id comes back through
 * PushReceiver, whose register callbacks call onRegisterDone.
 */
package com.pellaro.apis.supports.push.meizu;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.bridge.ReadableMap;
import com.pellaro.apis.supports.push.GreatPush;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import org.android.agoo.control.NotifManager;

public class PushClient implements com.pellaro.apis.supports.push.PushClient {
    @Override
    public void doInit(Context context, Activity activity, ReadableMap pkgCfg) {
        String appID = pkgCfg.getString("cfg_push_mz_app_id");
        String appKey = pkgCfg.getString("cfg_push_mz_app_key");
        // Only a missing app id stops setup; appKey is passed on as read.
        if(appID == null ){
            return;
        }

        // On other brands no registration is started.
        if(MzSystemUtils.isBrandMeizu()){
            PushManager.register(context,appID,appKey);
        }

    }

    @Override
    public void onActivityStart(Activity activity) {

    }

    @Override
    public void clearNotification() {

    }

    static void onRegisterDone(String pushId, Context context){
        // A null id from the callback falls back to the id the SDK already holds. If that is also
        // null, nothing is reported or forwarded.
        if(pushId == null){
            pushId = PushManager.getPushId(context);
        }

        if(pushId != null){
            reportThirdPushToken2Umeng(context,pushId);
            GreatPush.onPushTokenRcv(pushId);
        }
    }

    private static void reportThirdPushToken2Umeng(Context context, String registrationId){
        // Empty ids and a null context are skipped. The third argument to reportThirdPushToken is
        // false here, while the Huawei and Mi clients use the two-argument call.
        if(!TextUtils.isEmpty(registrationId) && context != null){
            try
            {
                NotifManager notifManager=new NotifManager();
                notifManager.init(context.getApplicationContext());
                notifManager.reportThirdPushToken(registrationId, "MZ_TOKEN",false);
                System.out.println("# Push Token Report2UM Finish:" + registrationId);
            }catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }

    }
}
