/*
 * Initializes the ad SDK once and holds the shared TTAdNative loader that every ad class in this
 * package uses to request ads. doInit must run before any show method, because each showAd reads
 * mTTAdNative directly. Each show method moves to the main activity's UI thread, builds a response
 * map from the caller's args with boxResp, and passes args, that map and the React promise to the
 * matching ad class. That class settles the promise, then fills in the map and emits it as an
 * event.
 */
package com.pellaro.apis.supports.advertcsj;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.pellaro.apis.NativeApi;
import com.pellaro.gift.R;

public class AdBaseCSJ {

    /**
     * Set only by doInit and null until then; a non-null value makes later doInit calls return
     * early.
     */
    public static TTAdNative mTTAdNative;

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    // 参数: cfg_advert_app_id_csj
    // cfg_advert_direct_down 直接下载，'Y'有效
    public static void doInit(ReadableMap args) {
        // The guard makes init run once per process, so a later call with a different app id or
        // download flag is ignored.
        if(mTTAdNative != null)
            return;
        
        Context ctx = NativeApi.getReactApplicationContext();

        // 穿山甲广告sdk初始化配置
        String appName = ctx.getString(R.string.app_name);
        // The app id is read with getString directly, while the optional direct-download flag
        // falls back to "N" when absent.
        String appID = args.getString("cfg_advert_app_id_csj");
        String directDown = AdBaseCSJ.getStringWithArgs(args, "cfg_advert_direct_down", "N");

        TTAdConfig.Builder builder = new TTAdConfig.Builder()
        .appId(appID)
        .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
        .appName(appName)
        .titleBarTheme(TTAdConstant.TITLE_BAR_THEME_DARK)
        .allowShowNotify(true) //是否允许sdk展示通知栏提示
        .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
        .debug(false) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
        .supportMultiProcess(false);

        // Only the exact string "Y" enables direct download on Wi-Fi, 3G and 4G; any other value,
        // including "y", passes an empty network list.
        if("Y".equals(directDown))
            builder.directDownloadNetworkType(TTAdConstant.NETWORK_STATE_WIFI, TTAdConstant.NETWORK_STATE_3G, TTAdConstant.NETWORK_STATE_4G);
        else
            builder.directDownloadNetworkType();
        // The SDK must be initialized before getAdManager and createAdNative below are used.
        TTAdSdk.init(ctx, builder.build());

        //获取TTAdManager对象
        TTAdManager mTTAdManager = TTAdSdk.getAdManager();
        mTTAdManager.requestPermissionIfNecessary(ctx);

        mTTAdNative = mTTAdManager.createAdNative(ctx);
    }

    /**
     * Builds a fresh map with defaults, e.g. args without refId or vendor yield refId "undefined"
     * and vendor "advert_csj". The ad classes later add flags such as play_finish and advert_click
     * to this same map before sending it.
     */
    public static WritableMap boxResp(ReadableMap args) {
        WritableMap resp = Arguments.createMap();
        resp.putString("key", AdBaseCSJ.getStringWithArgs(args, "key", ""));
        resp.putString("userId", AdBaseCSJ.getStringWithArgs(args, "userId", "0"));
        resp.putString("refId", AdBaseCSJ.getStringWithArgs(args, "refId", "undefined"));
        resp.putString("vendor", AdBaseCSJ.getStringWithArgs(args, "vendor", "advert_csj"));
        return resp;
    }

    /**
     * Falls back from string to number and then to the default, printing each failure's stack
     * trace.
     */
    private static String getStringWithArgs(ReadableMap args, String key, String defStr) {
        if(! args.hasKey(key)) {
            return defStr;
        }
    
        try {
            return args.getString(key);
        } catch(Exception e) {
            e.printStackTrace();
        }

        try {
            // A numeric value is formatted as a double, so a userId passed as 42 comes back as
            // "42.0".
            return "" + args.getDouble(key);
        } catch(Exception e) {
            e.printStackTrace();
        }

        return defStr;
    }

    /**
     * The map is built inside the runnable, so each call gets its own response map.
     */
    public static void showRewardVideo(final ReadableMap args, final Promise promise) {
        NativeApi.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdVideoRewardCSJ.showAd(args, AdBaseCSJ.boxResp(args), promise);
            }
        });
    }

    public static void showFullVideo(final ReadableMap args, final Promise promise) {
        NativeApi.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdVideoFullCSJ.showAd(args, AdBaseCSJ.boxResp(args), promise);
            }
        });
    }

    public static void showInteraction(final ReadableMap args, final Promise promise) {
        NativeApi.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdInteractionCSJ.showAd(args, AdBaseCSJ.boxResp(args), promise);
            }
        });
    }

    public static void showSplashAdvert(final ReadableMap args, final Promise promise) {
        NativeApi.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdSplashCSJ.showAd(args, AdBaseCSJ.boxResp(args), promise);
            }
        });
    }
}
