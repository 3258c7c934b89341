/*
 * Registers with Xiaomi MiPush from the app's main process, routes MiPush SDK logs to Logcat, and
 * reports registration ids to NotifManager, a broadcast and GreatPush. doInit stores the context
 * that shouldInit and clearNotification later read, so it has to run before clearNotification.
 * Registration ids enter through the static onRegisterDone, which reports an id before forwarding
 * it.
 */
package com.pellaro.apis.supports.push.mi;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.ReadableMap;
import com.pellaro.apis.supports.push.GreatPush;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import org.android.agoo.control.NotifManager;

public class PushClient implements com.pellaro.apis.supports.push.PushClient {
    private Context context ;
    private static final String TAG = "com.pellaro.mi.push";


    @Override
    public void doInit(Context context,Activity activity, ReadableMap pkgCfg) {
        // The context is stored before the app id check, so it is kept even when setup stops early
        // and no logger is installed.
        this.context = context;
        String appID = pkgCfg.getString("cfg_push_mi_app_id");
        String appKey = pkgCfg.getString("cfg_push_mi_app_key");
        if(appID == null){
            return;
        }

        // Registration is skipped in any other process of the app, but the logger below is still
        // set there.
        if(shouldInit()){
            MiPushClient.registerPush(context,appID,appKey);
        }

        LoggerInterface newLogger = new LoggerInterface() {
            @Override
            public void setTag(String tag) {
                // ignore
            }
            @Override
            public void log(String content, Throwable t) {
                Log.d(TAG, content, t);
            }
            @Override
            public void log(String content) {
                Log.d(TAG, content);
            }
        };
        Logger.setLogger(context, newLogger);

    }

    @Override
    public void onActivityStart(Activity activity) {

    }

    /**
     * An empty id is still forwarded to GreatPush, even though reportThirdPushToken2Umeng skips
     * reporting it.
     */
    static void onRegisterDone(String registrationId,Context context){
        reportThirdPushToken2Umeng(context,registrationId);
        GreatPush.onPushTokenRcv(registrationId);
    }

    // Registers only when running in the app's main process
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // Both checks must match. For package com.example, a process named com.example:push
            // fails the name test, so registration happens only in the process named exactly after
            // the package.
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void clearNotification() {
        MiPushClient.clearNotification(context);
    }

    private static void reportThirdPushToken2Umeng(Context context, String registrationId)
    {
        if(!TextUtils.isEmpty(registrationId)){
            try
            {
                NotifManager notifManager=new NotifManager();
                // The context is used as given here, not through getApplicationContext.
                notifManager.init(context);
                notifManager.reportThirdPushToken(registrationId, "MI_TOKEN");

                // The token is also broadcast as the token extra of this action after the
                // NotifManager report. If reporting throws, the broadcast is skipped.
                Intent tokenIntent = new Intent("com.taobao.android.mipush.token");
                tokenIntent.putExtra("token",registrationId);
                context.sendBroadcast(tokenIntent);

                System.out.println("# Push Token Report2UM Finish");
            }catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }
}
