/*
 * Initialises the Umeng SDK and its QQ and Sina share platforms from the JavaScript config, and
 * forwards analytics events through MobclickAgent. doInit is called from
 * NativeApiSys.doSystemInit. onEvent converts a JavaScript map into string pairs before sending
 * it.
 */
package com.pellaro.apis;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import java.util.HashMap;

import javax.annotation.Nonnull;

public class NativeApiUmeng extends ReactContextBaseJavaModule {

    public NativeApiUmeng(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public static void doInit(ReadableMap config) {
        final String cfgAppId = config.getString("cfg_umeng_app_id");
        final String cfgAppSecret = config.getString("cfg_push_umeng_secret");

        final String cfgQQAppId = config.getString("cfg_share_qq_app_id");
        final String cfgQQAppSecret = config.getString("cfg_share_qq_secret");
        final String cfgSinaAppId = config.getString("cfg_share_wb_app_id");
        final String cfgSinaAppSecret = config.getString("cfg_share_wb_secret");

        // Without an app id nothing is configured, not even the share platforms whose keys were
        // read above.
        if(cfgAppId == null) {
            return;
        }

        UMConfigure.init(NativeApi.getReactApplicationContext(),
                cfgAppId,  //友盟 appKey
                null,  //当前应用各类产品的渠道名
                UMConfigure.DEVICE_TYPE_PHONE,  //设备类型,参数只能是:UMConfigure.DEVICE_TYPE_BOX 或者 UMConfigure.DEVICE_TYPE_PHONE，
                cfgAppSecret); //Push推送业务的secret

        // Each share platform is configured only when its app id is present; a missing secret is
        // passed on as null.
        if(cfgQQAppId != null) {
            PlatformConfig.setQQZone(cfgQQAppId, cfgQQAppSecret);
        }

        if(cfgSinaAppId != null) {
            PlatformConfig.setSinaWeibo(cfgSinaAppId, cfgSinaAppSecret,
                    "https://sns.whalecloud.com/sina2/callback");
        }

    }

    @Nonnull
    @Override
    public String getName() {
        return "NativeApiUmeng";
    }

    /**
     友盟统计
     */
    @ReactMethod
    public static void onEvent(String eventID, ReadableMap params, String value) {
        /*键值对*/
        HashMap<String,String> m = null;
        if(params!=null) {
            m = new HashMap<String,String>();
            ReadableMapKeySetIterator keys = params.keySetIterator();
            while (keys.hasNextKey()) {
                String keyName = keys.nextKey();
                try {
                    // Each value is tried as a string, then as an int turned into text, e.g. 5
                    // becomes "5". Values that neither read accepts are dropped silently.
                    m.put(keyName,params.getString(keyName));
                }catch (Exception e1) {
                    try {
                        m.put(keyName,""+params.getInt(keyName));
                    }catch (Exception e2) {

                    }
                }
            }
        }
        // value is used only when params is non-null, and it must be integer text, e.g. "12" gives
        // 12. A non-numeric value throws NumberFormatException out of this method. With null
        // params the event is sent by ID alone and value is ignored.
        if(m!=null && value!=null) {
            MobclickAgent.onEventValue(NativeApi.getMainActivity(), eventID, m, Integer.parseInt(value));
        }else if(m!=null) {
            MobclickAgent.onEvent(NativeApi.getMainActivity(), eventID, m);
        }else {
            MobclickAgent.onEvent(NativeApi.getMainActivity(), eventID);
        }
        System.out.println("******* MobclickAgent:"+eventID);
    }

}
