/*
 * Bridges device and app services to JavaScript: stored values through UtilsSystem, keyboard and
 * status bar control, intents to URLs and settings, permission and package checks, push
 * registration and face detection. Window changes are posted to the UI thread with runOnUiThread,
 * and each intent starts from NativeApi.getMainActivity(). doSystemInit returns device and app
 * details. It then passes the JavaScript config to the Umeng, push, share and advert initialisers
 * in that order.
 */
package com.pellaro.apis;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.pellaro.apis.supports.UtilsSystem;
import com.pellaro.apis.supports.push.GreatPush;
import com.pellaro.react.camera.face.FaceDetection;
import com.pellaro.react.camera.face.FaceDetector;

import javax.annotation.Nonnull;

public class NativeApiSys extends ReactContextBaseJavaModule {

    public NativeApiSys(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    @Nonnull
    @Override
    public String getName() {
        return "NativeApiSys";
    }

    @ReactMethod
    public static void getApiLevel(Promise promise) {
        promise.resolve(Build.VERSION.SDK_INT);
    }

    /**获取SharedPreferences值*/
    @ReactMethod
    public static void sysValueGet(String key, Promise promise) {
        promise.resolve(UtilsSystem.getSharedPreferences(key,null));
    }

    /**设置SharedPreferences值*/
    @ReactMethod
    public static void sysValueSet(String key, String value, Promise promise) {
        UtilsSystem.setSharedPreferences(key, value);
        promise.resolve(null);
    }

    @ReactMethod
    public static void hideKeyboard() {
        // Focus and window calls must run on the UI thread, so the work is posted there and this
        // method returns at once.
        NativeApi.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view = NativeApi.getMainActivity().getCurrentFocus();
                // With no focused view there is nothing to hide, and errors while hiding are
                // ignored silently.
                if (view != null) {
                    try {
                        InputMethodManager imm = (InputMethodManager) NativeApi.getMainActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        IBinder windowToken = view.getWindowToken();
                        imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**显示Status Bar*/
    @ReactMethod
    public static void statusBarShow() {
        NativeApi.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing FLAG_FULLSCREEN shows the status bar again; statusBarHide sets the same
                // flag to hide it.
                NativeApi.getMainActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        });
    }

    /**隐藏Status Bar*/
    @ReactMethod
    public static void statusBarHide() {
        NativeApi.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NativeApi.getMainActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        });
    }

    /*跳转到应用商店*/
    @ReactMethod
    public static void jumpToAppStore(String url) {
        Uri uri=Uri.parse(url);
        Intent intent=new Intent(Intent.ACTION_VIEW, uri);
        // The URL is passed unchanged in an ACTION_VIEW intent; startActivity throws if no app can
        // handle it.
        NativeApi.getMainActivity().startActivity(intent);
    }

    /*跳转到指定Url*/
    @ReactMethod
    public static void jumpToUrl(String url) {
        // Item-page links open in the app whose package UtilsSystem.checkPackage finds installed.
        // Otherwise the URL goes to whichever viewer handles it.
        if ((url.contains("item.taobao.com") || url.contains("detail.tmall."))
                && UtilsSystem.checkPackage("com.taobao.taobao")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            if (!url.contains("https://")) {
                url = url.replaceFirst("http://", "taobao://");
            } else {
                url = url.replaceFirst("https://", "taobao://");
            }
            intent.setData(Uri.parse(url));
            NativeApi.getMainActivity().startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            NativeApi.getMainActivity().startActivity(intent);
        }
    }

    /*跳转到系统设置*/
    @ReactMethod
    public static void jumpToSetup() {
        Intent localIntent = new Intent();
        // NEW_TASK lets the settings screen start in its own task.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // GINGERBREAD and later open the app details screen for this package. FROYO and earlier
        // open the settings class directly, and the nested check covers exactly those remaining
        // levels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", NativeApi.getMainActivity()
                    .getPackageName(),null));
        } else {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                localIntent.setAction("android.intent.action.VIEW");
                localIntent.setClassName("com.android.settings",
                        "com.android.settings.InstalledAppDetails");
                localIntent.putExtra("com.android.settings.ApplicationPkgName",
                        NativeApi.getMainActivity().getPackageName());
            }
        }
        NativeApi.getMainActivity().startActivity(localIntent);
    }

    /**检测是否可打开*/
    @ReactMethod
    public static void canOpen(ReadableMap params,Promise promise) {
        // The url value is checked with UtilsSystem.checkPackage and resolved as the string "Y" or
        // "N", never as a boolean.
        if(UtilsSystem.checkPackage(params.getString("url"))) {
            promise.resolve("Y");
        }else {
            promise.resolve("N");
        }
    }

    /**检测推送权限*/
    @ReactMethod
    public static void checkPermissionNotify(Promise promise) {
        // Any result of zero or above counts as enabled and resolves "Y"; only negative results
        // give "N".
        if(UtilsSystem.isNotificationEnabled(NativeApi.getMainActivity())>=0) {
            promise.resolve("Y");
        }else {
            promise.resolve("N");
        }
    }

    @ReactMethod
    public static void permissionRequest(String permission,Promise promise) {
        UtilsSystem.doPermissionRequest(permission,promise);
    }

    @ReactMethod
    public static void doExit() {
        // Ends the process at once with status 0, so nothing after it runs and no promise or
        // callback is settled.
        System.exit(0);
    }

    /*登陆推送设备*/
    @ReactMethod
    public static void doPushLogin(String bizId, Callback cb) {
        // The callback is passed straight through, so GreatPush decides when cb is invoked and
        // with what.
        GreatPush.doLogin(bizId,cb);
    }

    @ReactMethod
    public static void doNotifyClear() {
        GreatPush.clearNotification();
    }

    @ReactMethod
    public static void doSystemInit(ReadableMap config,Promise promise) {
        final String deviceKey = UtilsSystem.getMacAddress();
        final String deviceSys = UtilsSystem.getSystem(NativeApi.getMainActivity());
        final String channel = UtilsSystem.getAppMetaData(NativeApi.getMainActivity(),"UMENG_CHANNEL");
        // Stays empty if the package lookup throws NameNotFoundException.
        String versionName = "";
        try {
            final String packageName = NativeApi.getMainActivity().getPackageName();
            final PackageInfo packageInfo = NativeApi.getMainActivity().getPackageManager()
                    .getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println("版本号获取异常:" + e.getMessage());
        }
        WritableMap returned = Arguments.createMap();
        returned.putString("deviceKey",deviceKey);
        returned.putString("deviceSys",deviceSys);
        returned.putString("channel",channel);
        returned.putString("versionName",versionName);
        // The promise resolves before the SDKs are initialised. JavaScript can continue while the
        // four doInit calls run on this thread, and an exception from them never reaches the
        // caller.
        promise.resolve(returned);
        /**根据配置，初始化各API*/
        NativeApiUmeng.doInit(config);
        // All four initialisers receive the same config map and read their own keys from it.
        GreatPush.doInit(config);
        NativeApiShare.doInit(config);
        NativeApiAdvert.doInit(config);
    }

    @ReactMethod
    public static void doFaceDetect(String avatarUrl, ReadableMap options, ReadableMap faceOptions, Promise promise) {
        try {
            FaceDetection faceDetection = new FaceDetector(options,faceOptions)
                    .detectFaceByFilePath(avatarUrl);
            // A null detection resolves null rather than rejecting; detection errors are logged
            // and then reject.
            promise.resolve(faceDetection==null?null:faceDetection.toWritableMap());
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }

}
