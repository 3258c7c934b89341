/*
 * Bridges a payment request from JavaScript to a native payment SDK chosen by type. doPayRequest
 * sends "WX" to ApiWx and every other type to the Alipay PayTask. The Alipay path runs on its own
 * thread and settles the promise from the SDK's result map.
 */
package com.pellaro.apis;

import com.alipay.sdk.app.PayTask;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.pellaro.apis.supports.ApiWx;

import java.util.Map;

import javax.annotation.Nonnull;

public class NativeApiPay extends ReactContextBaseJavaModule {

    public NativeApiPay(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    @Nonnull
    @Override
    public String getName() {
        return "NativeApiPay";
    }

    @ReactMethod
    public static void doPayRequest(String payInfo,String payExt, String payType, Promise promise) {
        // Only the exact string "WX" selects ApiWx. Null or any other value, e.g. "ALI", takes the
        // Alipay path, and payExt is never used.
        if("WX".equals(payType)) {
            doPayRequestWx(payInfo,promise);
        }else {
            doPayRequestAli(payInfo,promise);
        }
    }

    private static void doPayRequestAli(final String payInfo, Promise promise) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(NativeApi.getMainActivity());
                Map<String, String> result = alipay.payV2(payInfo, true);
                WritableMap writableMap = Arguments.createMap();
                // Every entry of the SDK result is copied, so the JavaScript side sees all
                // returned keys.
                for(String key:result.keySet()) {
                    writableMap.putString(key,result.get(key));
                }
                String status = result.get("resultStatus");
                // resultStatus must be numeric text. A status of 9000 is at least 8000 and
                // resolves with the full map, while 6001 rejects with code "6001" and the map's
                // text as message.
                int statusCode = Integer.parseInt(status);
                if (statusCode >= 8000) {
                    promise.resolve(writableMap);
                } else {
                    promise.reject(""+statusCode,writableMap.toString());
                }
            }
        };
        // payV2 runs on this new thread, so the bridge call returns at once; the promise settles
        // only when payV2 returns.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private static void doPayRequestWx(String payInfo, Promise promise) {
        ApiWx.doPayRequest(payInfo,promise);
    }

}
