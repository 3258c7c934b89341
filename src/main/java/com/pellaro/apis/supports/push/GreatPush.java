/*
 * Registers the device with the Umeng push service, picks a vendor push client based on the device
 * system, and combines both tokens for the app's login flow. Umeng registration and doLogin can
 * finish in either order. Whichever finishes second runs doLoginCallback, which invokes the stored
 * callback once with UM*system*umengToken, adding *vendorToken if that is already known. A vendor
 * token that arrives later is sent as an event when a user is logged in. Umeng notifications are
 * rebuilt here with a custom sound and vibration, and incoming payloads are forwarded to JS as
 * events.
 */
package com.pellaro.apis.supports.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.pellaro.apis.NativeApi;
import com.pellaro.apis.supports.UtilsSystem;
import com.pellaro.gift.MainActivity;
import com.pellaro.gift.R;
import com.pellaro.react.GreatPackage;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

public class GreatPush {

    private static String mUserId;//登陆回调传入
    private static String pushTokenUM;//友盟推送回调
    private static String pushTokenSys; //厂商推送
    /**
     * Set in doInit; if init returned early it stays null and appears as "null" inside token
     * strings.
     */
    private static String deviceSys;

    private static Callback mPushTokenSysCallback;//登录回调
    /**
     * Null when the device system matches no known vendor; every use checks for this.
     */
    private static PushClient pushClient;

    public static void doInit(ReadableMap args){
        String umengSecret = args.getString("cfg_push_umeng_secret");
        // The secret is only checked for presence. Without it nothing starts: no Umeng
        // registration, no vendor client, and deviceSys stays null.
        if(umengSecret == null) return;

        doInit4Umeng();

        ReactApplicationContext context = NativeApi.getReactApplicationContext();
        deviceSys = UtilsSystem.getSystem(context);
        // Labels are compared case-sensitively, so "vivo" matches only in lowercase while the
        // others are uppercase.
        switch(deviceSys){
            case "MI":
                pushClient = new com.pellaro.apis.supports.push.mi.PushClient();
                break;
            case "HW":
                pushClient = new com.pellaro.apis.supports.push.huawei.PushClient();
                break;
            case "OPPO":
                pushClient = new com.pellaro.apis.supports.push.oppo.PushClient();
                break;
            case "MEIZU":
                pushClient = new com.pellaro.apis.supports.push.meizu.PushClient();
                break;
            case "vivo":
                pushClient = new com.pellaro.apis.supports.push.vivo.PushClient();
                break;
            // Any other system leaves pushClient null and relies on Umeng alone.
            default:
        }

        if(pushClient != null){
            pushClient.doInit(context,NativeApi.getMainActivity(),args);
        }

    }

    private static void doInit4Umeng(){
        PushAgent mPushAgent = PushAgent.getInstance(NativeApi.getReactApplicationContext());
        //注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String tokenUM) {
                Log.i("GreatPush", "# Push Token UMeng Rcv:" + tokenUM);
                pushTokenUM = tokenUM;
                // If doLogin already stored a callback, this finishes the login; otherwise doLogin
                // finishes it when called.
                if(mPushTokenSysCallback != null) {
                    doLoginCallback();
                }
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e("GreatPush", "注册失败：-------->  " + "s:" + s + ",s1:" + s1);
            }
        });

        //设置通知栏点击事件，
        mPushAgent.setMessageHandler(new UmengMessageHandler() {

            @Override
            public Notification getNotification(Context context, UMessage msg) {
                // The result of super is not used; the notification returned is the one built
                // below.
                super.getNotification(context, msg);
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                Intent intent = new Intent(context, MainActivity.class);
                PendingIntent mainPendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, 0);

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context.getApplicationContext());
                notificationBuilder.setContentText(msg.text);
                notificationBuilder.setContentTitle(msg.title);
                // Pattern in milliseconds: wait 0, vibrate 100, pause 500, vibrate 100.
                long[] vibrate = new long [] {0,100 , 500, 100};
                notificationBuilder.setVibrate(vibrate);
                // The sound plays through MediaPlayer unless the message extra sound_independent
                // equals "0"; no other extra key is inspected.
                boolean soundIndependent = true;

                if(msg.extra != null){
                    try {
                        for (Map.Entry<String, String> entry : msg.extra.entrySet()) {
                            Object key = entry.getKey();
                            Object val = entry.getValue();
                            if("sound_independent".equals(key)){
                                if("0".equals(val)){
                                    soundIndependent = false;
                                }
                            }
                        }
                    }catch(Exception e){
                        System.out.print("# Push On Notify Error:" + e.getMessage());
                        e.printStackTrace();
                    }
                }
                System.out.println("# Push On Notify " + msg.text + ",independentSound:" + soundIndependent);
                if(soundIndependent) {
                    try {
                        // When the player starts, Umeng's own sound is turned off on the message
                        // so the sound is not heard twice. If creating or starting the player
                        // throws, including when create returns null, the same sound is attached
                        // to the notification instead.
                        MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.msi_new_msg);
                        // Releases the player when playback ends.
                        mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                        mediaPlayer.start();
                        msg.sound = null;
                        msg.play_sound = false;
                    }catch(Exception e){
                        e.printStackTrace();
                        notificationBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.msi_new_msg));
                    }
                }

                notificationBuilder.setSmallIcon(R.mipmap.icon);
                notificationBuilder.setContentIntent(mainPendingIntent);
                Notification notification = notificationBuilder.build();
                notification.vibrate = vibrate;
                // Auto-cancel removes the notification once it is tapped, and the tap opens
                // MainActivity.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                return notification;
            }
        });



    }

    public static void onActivityStart(Activity activity){
        if(pushClient != null){
            pushClient.onActivityStart(activity);
        }
        PushAgent mPushAgent = PushAgent.getInstance(activity);
        // Umeng's app-start hook runs even when there is no vendor client.
        mPushAgent.onAppStart();
    }

    /**
     * Packs the fields into a map and emits evt_im_push_rcv, with the payload under "message" and
     * payloadKey under "srcKey".
     */
    public static void onMessageRcv(String account,String alias,String topic,String payload,String payloadKey) {
        WritableMap params = Arguments.createMap();
        params.putString("account", account);
        params.putString("alias",alias);
        params.putString("topic", topic);
        params.putString("srcKey", payloadKey);
        params.putString("message", payload);

        System.out.print("onMessageRcv" + account + "," +payloadKey + payload);
        GreatPackage.sendEvent("evt_im_push_rcv", params);
    }

    //厂商推送 token 回调
    public static void onPushTokenRcv(String token){
        System.out.println("# Push Token Sys Rcv:" + deviceSys + "," + token);
        // The token is stored even when no user is logged in, so a later doLogin can include it
        // through doLoginCallback.
        pushTokenSys = token;
        if(mUserId == null) return;

        WritableMap params = Arguments.createMap();
        // Unlike doLoginCallback, the vendor part is always included and the Umeng part may be
        // null, for example "UM*HW*null*abc".
        String tokenSend = "UM*" + deviceSys + "*" + pushTokenUM + "*" + pushTokenSys;
        params.putString("token", tokenSend);
        params.putString("userId", mUserId);

        System.out.println("# Push Token Send:" + mUserId + "," + tokenSend);
        GreatPackage.sendEvent("evt_im_push_token_sys", params);
    }

    /**
     * Runs at most once per doLogin, because the callback is cleared after it is invoked.
     * Examples: "UM*MI*t1" without a vendor token, "UM*MI*t1*t2" with one.
     */
    private static void doLoginCallback(){
        if(mPushTokenSysCallback == null) return;

        String tokenSend = "UM*" + deviceSys + "*" + pushTokenUM;
        if(pushTokenSys != null){
            tokenSend += "*" + pushTokenSys;
        }

        System.out.println("# Push Token Send:" + tokenSend);
        mPushTokenSysCallback.invoke(tokenSend);
        mPushTokenSysCallback = null;
    }

    public static void doLogin(String userId,Callback callback) {
        mUserId = userId;
        mPushTokenSysCallback = callback;
        // If Umeng has not registered yet, the callback waits in mPushTokenSysCallback until
        // onSuccess runs.
        if(pushTokenUM != null){
            doLoginCallback();
        }
    }

    public static void doLogout(String userId) {
        // userId must be non-null. The stored user is cleared only when it matches, but a pending
        // login callback is dropped in every case.
        if(userId.equals(mUserId)){
            mUserId = null;
        }
        mPushTokenSysCallback = null;
    }

    public static void clearNotification(){
        if(pushClient != null){
            pushClient.clearNotification();
        }
        // MainActivity's notifications are cancelled even when there is no vendor client.
        MainActivity.cancelNotification();
    }

}
