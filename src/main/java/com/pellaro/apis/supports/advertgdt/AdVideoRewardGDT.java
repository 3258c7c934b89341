/*
 * Loads a rewarded video for a code id and shows it on the main activity as soon as it loads. The
 * promise resolves when the ad is shown and rejects on error. On close, a finish event carries the
 * user fields, plus play_finish if the video completed and advert_click if it was clicked. As in
 * the interstitial class, the listener reaches its ad through a one-element array, while the
 * static field holds the latest ad and is cleared on close.
 */
package com.pellaro.apis.supports.advertgdt;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.pellaro.apis.NativeApi;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public class AdVideoRewardGDT {
    private static RewardVideoAD rewardVideoAD;

    /*
    {
        "codeIdGdt":""
    }
     */
    public static void showAd(ReadableMap args, final Promise promise,final ReactApplicationContext context){

        final WritableMap resp = Arguments.createMap();
        resp.putString("key", args.getString("key"));
        resp.putString("userId", args.getString("userId"));
        resp.putString("refId", args.getString("refId"));
        resp.putString("vendor", "advert_gdt");


        String codeIdGdt = args.getString("codeIdGdt");

        final RewardVideoAD[] ad = new RewardVideoAD[1];
        ad[0] = rewardVideoAD = new RewardVideoAD(NativeApi.getReactApplicationContext(), AdBaseGDT.getAppId(), codeIdGdt, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                ad[0].showAD(NativeApi.getMainActivity());
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onVideoComplete() {
                // play_finish is set only on full completion, unlike the interstitial, which sets
                // it on any close.
                resp.putString("play_finish","1");
            }

            @Override
            public void onADShow() {
                // The promise settles here, before the user has watched anything.
                promise.resolve("show");
            }

            @Override
            public void onADExpose() {

            }

            @Override
            public void onReward() {

            }

            @Override
            public void onADClick() {
                resp.putString("advert_click","1");

            }

            @Override
            public void onADClose() {

                // Sent on every close, even when the video did not finish; JS tells the cases
                // apart by whether play_finish is present.
                NativeApi.sendEvent("evt_advert_finish", resp);
                rewardVideoAD = null;
            }

            @Override
            public void onError(AdError adError) {
                // Rejects with a fixed code and drops the AdError details.
                promise.reject("error");
            }
        }, true);

        rewardVideoAD.loadAD();
    }
}
