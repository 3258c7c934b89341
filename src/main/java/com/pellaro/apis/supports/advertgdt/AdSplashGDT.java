/*
 * Fetches a splash ad without showing it. Once the ad loads, a full-screen dialog that cannot be
 * cancelled is opened and the ad is rendered into an empty layout inside it. The dialog, the ad
 * and the response map are static, so only one splash is tracked at a time and a new call replaces
 * the previous one. The promise resolves with null when the ad is presented, dismissed or
 * unavailable. On dismissal or no-ad, goToMainActivity closes the dialog and emits the finish
 * event only if a dialog exists and the ad was presented.
 */
package com.pellaro.apis.supports.advertgdt;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.pellaro.apis.NativeApi;
import com.pellaro.gift.R;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class AdSplashGDT {

    private static Dialog mSplashDialog;
    private static SplashAD splashAD;
    private static WritableMap resp;

    /*
    {
        "codeIdGdt":""
    }
     */
    public static void showAd(ReadableMap args, final Promise promise){

        final String codeIdGdt = args.getString("codeIdGdt");
        final String userId = args.getString("userId");
        final String refId = args.getString("refId");
        // key and vendor fall back to defaults when absent; codeIdGdt, userId and refId are read
        // without a presence check.
        final String key = args.hasKey("key")? args.getString("key") : "adv_splash_view";
        final String vendor = args.hasKey("vendor")? args.getString("vendor") : "advert_gdt";

        System.out.println("ADSplash:" + codeIdGdt +","+userId+","+refId);

        // resp is replaced on every call and set to null by goToMainActivity, which is why
        // onADClicked checks it first.
        resp = Arguments.createMap();
        resp.putString("key", key);
        resp.putString("userId", userId);
        resp.putString("refId", refId);
        resp.putString("vendor", vendor);

        // Passing a null container and then calling fetchAdOnly loads the ad without showing it;
        // display happens in onADLoaded.
        splashAD = new SplashAD(NativeApi.getMainActivity(), null,
                AdBaseGDT.getAppId(),codeIdGdt,
                new SplashADListener() {

                    @Override
                    public void onADExposure() {
                        System.out.println("ADSplash:onADExposure");
                    }

                    @Override
                    public void onADDismissed() {

                        // The result carries no data; the dialog is then closed and the finish
                        // event may be sent.
                        promise.resolve(null);
                        goToMainActivity();
                        System.out.println("ADSplash:onADDismissed");
                    }

                    @Override
                    public void onNoAD(AdError adError) {

                        promise.resolve(null);
                        goToMainActivity();
                        System.out.println("ADSplash:onNoAD");
                    }


                    @Override
                    public void onADLoaded(long l) {
                        System.out.println("ADSplash:onADLoaded");

                        // The dialog is created only after an ad loads, so nothing covers the
                        // screen when no ad arrives.
                        mSplashDialog = new Dialog(NativeApi.getMainActivity(), R.style.SplashScreen_Fullscreen);
                        LinearLayout linearLayout = new LinearLayout(NativeApi.getReactApplicationContext());
                        mSplashDialog.addContentView(linearLayout, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                        mSplashDialog.setCancelable(false); // disable dismiss by tapping outside of the dialog
                        if (mSplashDialog != null && !mSplashDialog.isShowing()) {
                            mSplashDialog.show();
                            // The ad is rendered into the layout only after the dialog has been
                            // shown.
                            splashAD.showAd(linearLayout);
                        }

                    }

                    @Override
                    public void onADPresent() {
                        // Setting play_finish on presentation is what later lets goToMainActivity
                        // emit the finish event.
                        resp.putString("play_finish","1");
                        if (promise != null) {
                            promise.resolve(null);
                        }
                    }

                    @Override
                    public void onADClicked() {
                        if(resp != null) {
                            resp.putString("advert_click", "1");
                        }
                    }

                    @Override
                    public void onADTick(long l) {

                    }
                }
        ,0);

        splashAD.fetchAdOnly();
    }

    /**
     * Emits through the device event emitter directly rather than through NativeApi.sendEvent.
     * resp is cleared at the end even when no dialog was shown.
     */
    private static void goToMainActivity() {
        if(mSplashDialog != null) {
            mSplashDialog.dismiss();
            if(resp != null && resp.hasKey("play_finish")) {
                if(NativeApi.getReactApplicationContext() != null) {
                    NativeApi.getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("evt_advert_finish", resp);
                }
            }
        }
        resp = null;
    }

    /**
     * Only prints to standard output.
     */
    private static void showToast(String str){
        System.out.println("AdSplashCSJ:" + str);
    }
}
