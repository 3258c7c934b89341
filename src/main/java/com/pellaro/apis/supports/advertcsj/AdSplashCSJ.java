/*
 * Loads a splash ad and shows its view in a full-screen, non-cancelable Dialog over the main
 * activity. resp and mSplashDialog are static, so the callbacks of a flow always read the map of
 * the latest showAd call. goToMainActivity ends the flow on error, timeout, missing ad, skip or
 * countdown end: it dismisses the dialog, emits evt_advert_finish if play_finish was set, and
 * clears resp. The promise is rejected on failures and resolved when the ad is shown.
 */
package com.pellaro.apis.supports.advertcsj;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.pellaro.apis.NativeApi;
import com.pellaro.gift.R;

// 穿山甲 开屏
public class AdSplashCSJ {
    /**
     * Shared between showAd and the callbacks; set per call and set to null by goToMainActivity.
     */
    private static WritableMap resp;
    /**
     * Created in the load callback and kept after dismissal; goToMainActivity only dismisses it.
     */
    private static Dialog mSplashDialog;

    public static void showAd(ReadableMap args, WritableMap _resp, final Promise promise) {
        String code = args.getString("codeId");
        resp = _resp;

        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(code)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        // The trailing 3000 is the load timeout passed to loadSplashAd; when it runs out,
        // onTimeout fires instead of onSplashAdLoad.
        AdBaseCSJ.mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int code, String message) {
                showToast(message);
                if(promise != null)
                    promise.reject(new Throwable(message));
                // If no dialog was ever created, goToMainActivity only clears resp and emits
                // nothing.
                goToMainActivity();
            }

            @MainThread
            @Override
            public void onTimeout() {
                showToast("开屏广告加载超时");
                promise.reject(new Throwable("TIMEOUT"));
                goToMainActivity();
            }

            @MainThread
            @Override
            public void onSplashAdLoad(final TTSplashAd ad) {
                showToast("开屏广告请求成功");
                if (ad == null) {
                    promise.reject(new Throwable("NO_AD"));
                    goToMainActivity();
                    return;
                }

                // The dialog is built and shown on the main activity's UI thread.
                NativeApi.getMainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        View view = ad.getSplashView();
                        mSplashDialog = new Dialog(NativeApi.getMainActivity(), R.style.SplashScreen_Fullscreen);
                        mSplashDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        // Not cancelable, so the back button does not close it; only the skip and
                        // countdown-end paths dismiss it.
                        mSplashDialog.setCancelable(false);
                        
                        // The listener is attached before the dialog is shown, so the show
                        // callback is not missed.
                        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {

                            @Override
                            public void onAdClicked(View view, int type) {
                                showToast("开屏广告点击");
                                resp.putString("advert_click", "1");
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                                showToast("开屏广告展示");
                                // play_finish is set when the ad appears, so a later skip or
                                // countdown end emits the event; e.g. a skip sends a map with
                                // play_finish "1" and ad_skip "1".
                                resp.putString("play_finish", "1");

                                if(promise != null)
                                    promise.resolve(null);
                            }

                            @Override
                            public void onAdSkip() {
                                showToast("开屏广告跳过");
                                resp.putString("ad_skip", "1");
                                goToMainActivity();
                            }

                            @Override
                            public void onAdTimeOver() {
                                showToast("开屏广告倒计时结束");
                                goToMainActivity();
                            }
                        });
        
                        // The check keeps the same dialog from being shown twice.
                        if(! mSplashDialog.isShowing())
                            mSplashDialog.show();
                    }
                });
            }
        }, 3000);
    }

    /**
     * resp.hasKey is only checked when a dialog exists.
     */
    private static void goToMainActivity() {
        if(mSplashDialog != null) {
            mSplashDialog.dismiss();
            if(resp.hasKey("play_finish"))
                NativeApi.sendEvent("evt_advert_finish", resp);
        }
        
        // Cleared at the end of every path, so the next showAd must set resp again.
        resp = null;
    }

    private static void showToast(String str) {
        // Logs to standard output only; no toast is shown despite the name.
        System.out.println("AdSplashCSJ:" + str);
    }
}
