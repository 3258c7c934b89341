/*
 * Exposes third-party login and sharing to JavaScript through the Umeng social SDK, mapping "QQ"
 * to SHARE_MEDIA.QQ and "WB" to SHARE_MEDIA.SINA and handing every other type to ApiWx. doInit is
 * called during system initialisation and registers ApiWx when a share app id is configured. Each
 * bridge method settles its promise from an anonymous listener. Success resolves, errors reject
 * with the SDK's throwable, and cancels reject with "CANCEL". All SDK calls use the activity from
 * NativeApi.getMainActivity().
 */
package com.pellaro.apis;

import android.content.ComponentName;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.pellaro.apis.supports.ApiWx;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.Map;

import javax.annotation.Nonnull;

public class NativeApiShare extends ReactContextBaseJavaModule {

    public NativeApiShare(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /*****初始化设置*****/
    public static void doInit(ReadableMap params) {
        String cfgWxAppId = params.getString("cfg_share_wx_app_id");
        // Registration with ApiWx happens only when the key yields a non-null id.
        if(cfgWxAppId!=null) {
            ApiWx.regToWx(cfgWxAppId);
        }
    }

    @Nonnull
    @Override
    public String getName() {
        return "NativeApiShare";
    }





    @ReactMethod
    public static void doShareLogin(String type,Promise promise) {
        SHARE_MEDIA platform;
        if("QQ".equals(type)) {
            platform = SHARE_MEDIA.QQ;
        }else if("WB".equals(type)) {
            platform = SHARE_MEDIA.SINA;
        }else {
            // Any type other than "QQ" or "WB", null included, is delegated to ApiWx, which then
            // owns the promise.
            ApiWx.doShareLogin(promise);
            return;
        }
        UMAuthListener umAuthListener = new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA shareMedia) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
                System.out.println("openid: "+map.get("uid"));
                System.out.println("昵称: "+map.get("name"));
                System.out.println("头像: "+map.get("iconurl"));
                System.out.println("性别: "+map.get("gender"));
                // The result renames iconurl to icon and keeps the whole SDK map as text under
                // originalResp, so callers can still read fields that are not copied here.
                WritableMap result = Arguments.createMap();
                result.putString("uid",map.get("uid"));
                result.putString("icon",map.get("iconurl"));
                result.putString("name",map.get("name"));
                result.putString("gender",map.get("gender"));
                result.putString("originalResp",map.toString());
                promise.resolve(result);
            }

            @Override
            public void onError(SHARE_MEDIA shareMedia, int i, Throwable throwable) {
                promise.reject(throwable);
            }

            @Override
            public void onCancel(SHARE_MEDIA shareMedia, int i) {
                promise.reject(new Throwable("CANCEL"));
            }
        };
        // Requests user info for the chosen platform; the outcome reaches the promise only through
        // umAuthListener.
        UMShareAPI.get(NativeApi.getMainActivity())
                .getPlatformInfo(NativeApi.getMainActivity(),platform,umAuthListener);
    }

    @ReactMethod
    public static void doShareAction(String title, String desc, String url, String img_url, String type, Promise promise) {
        System.out.println("doShareAction:"+type);
        SHARE_MEDIA platform;
        if("QQ".equals(type)) {
            platform = SHARE_MEDIA.QQ;
        }else if("WB".equals(type)) {
            platform = SHARE_MEDIA.SINA;
        }else {
            // Types other than "QQ" and "WB" go to ApiWx with every share field, type included.
            ApiWx.doShareAction(title,desc,url,img_url,type,promise);
            return;
        }
        UMShareListener umShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                // Resolves with an empty string; no share details are returned.
                promise.resolve("");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                promise.reject(throwable);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                promise.reject(new Throwable("CANCEL"));
            }
        };
        try {
            // A QQ share with no url sends desc as plain text straight to a fixed activity in
            // another app, bypassing the SDK. The promise resolves once startActivity returns, not
            // when the share completes.
            if(url==null && platform == SHARE_MEDIA.QQ) {
                Intent sendIntent=new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT,"分享");
                sendIntent.putExtra(Intent.EXTRA_TEXT,desc);
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName component = new ComponentName("com.tencent.mobileqq",
                        "com.tencent.mobileqq.activity.JumpActivity");
                sendIntent.setComponent (component);
                NativeApi.getMainActivity().startActivity(sendIntent);
                promise.resolve("");
                return;
            }
            // Otherwise the share is a web card: img_url becomes the thumbnail, and title and desc
            // are set on the link.
            UMImage image = new UMImage(NativeApi.getMainActivity(), img_url);
            UMWeb web = new UMWeb(url);
            web.setTitle(title);//标题
            web.setThumb(image);  //缩略图
            web.setDescription(desc);//描述
            new ShareAction(NativeApi.getMainActivity())
                    .setPlatform(platform)
                    .withMedia(web)
                    .setCallback(umShareListener)
                    .share();
        }catch (Exception e) {
            e.printStackTrace();
            // Failures while building or starting the share reject with that exception, e.g. an
            // ActivityNotFoundException when no app handles the intent.
            promise.reject(e);
        }

    }

}
