/*
 * Loads a vertical full-screen video ad for codeId and shows it on the main activity as soon as it
 * loads, without waiting for the cache callback. The promise rejects with the SDK message on load
 * error and resolves with "show" when playback starts. Closing the ad marks play_finish and emits
 * evt_advert_finish with the response map from boxResp.
 */
package com.pellaro.apis.supports.advertcsj;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.pellaro.apis.NativeApi;

// 穿山甲 全屏视频广告
public class AdVideoFullCSJ {

    // 参数:
    // codeId
    public static void showAd(ReadableMap args, final WritableMap resp, final Promise promise) {
        System.out.println("fullVideo start");

        String codeId = args.getString("codeId");
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(TTAdConstant.VERTICAL)
                .build();

        AdBaseCSJ.mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                System.out.println("fullVideo Error:" + message);
                // Rejects with the plain message string, not a Throwable as the interstitial class
                // does.
                promise.reject(message);
            }

            @Override
            public void onFullScreenVideoCached() {
                // Caching is only logged; the ad is shown from onFullScreenVideoAdLoad instead.
                System.out.println("fullVideo cached");
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        promise.resolve("show");
                        System.out.println("fullVideo Show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                        // Closing counts as finished no matter how playback ended; the skip and
                        // complete callbacks are empty, so a skipped video still reports
                        // play_finish "1".
                        resp.putString("play_finish", "1");
                        NativeApi.sendEvent("evt_advert_finish", resp);
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });

                // The listener is attached before the show call, so onAdShow can resolve the
                // promise.
                ad.showFullScreenVideoAd(NativeApi.getMainActivity());
            }
        });
    }
}
