/*
 * Loads an interstitial ad for a given code id and shows it as soon as it arrives. The JS promise
 * is resolved when the ad opens or rejected when there is no ad, and when the ad closes a finish
 * event is sent with click and play flags. Both entry points build the same response map and
 * listener. The full-video entry point also sets autoplay-with-sound options before loading. The
 * static field points at the latest request and is cleared on no-ad or close. Each listener
 * reaches its own ad through a one-element array, so it shows the request it belongs to.
 */
package com.pellaro.apis.supports.advertgdt;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.pellaro.apis.NativeApi;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class AdInteractionGDT {
    /**
     * Shared by showAd and showFullVideoAd; each listener shows the ad of its own request.
     */
    private static UnifiedInterstitialAD unifiedInterstitialAD;


    /*
        {
        "codeIdGdt"
        }
     */
    public static void showAd(ReadableMap args, final Promise promise) {

        // The listener captures resp and changes it in later callbacks, so what is sent depends on
        // which events fired before close: a click followed by a close sends advert_click=1 and
        // play_finish=1.
        final WritableMap resp = Arguments.createMap();
        resp.putString("key", args.getString("key"));
        resp.putString("userId", args.getString("userId"));
        resp.putString("refId", args.getString("refId"));
        resp.putString("vendor", "advert_gdt");


        String codeIdGdt = args.getString("codeIdGdt");

        // A one-element array lets the anonymous listener refer to the ad under construction,
        // because a plain local is not yet assigned while the constructor runs.
        final UnifiedInterstitialAD[] ad = new UnifiedInterstitialAD[1];
        ad[0] = unifiedInterstitialAD = new UnifiedInterstitialAD(
                NativeApi.getMainActivity(),
                AdBaseGDT.getAppId(),
                codeIdGdt,
                new UnifiedInterstitialADListener() {
                    @Override
                    public void onADReceive() {
                        // The ad is shown right after it loads; there is no separate preload step.
                        ad[0].show();
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        // Rejects with a fixed code and does not pass on the AdError details.
                        promise.reject("NO_AD");
                        unifiedInterstitialAD = null;
                    }

                    @Override
                    public void onADOpened() {
                        // Resolves when the ad opens, not when it closes, so JS learns how the
                        // viewing ended only from evt_advert_finish.
                        promise.resolve("show");
                    }

                    @Override
                    public void onADExposure() {

                    }

                    @Override
                    public void onADClicked() {
                        resp.putString("advert_click","1");
                    }

                    @Override
                    public void onADLeftApplication() {

                    }

                    @Override
                    public void onADClosed() {

                        // play_finish is set on every close, however long the ad was viewed.
                        resp.putString("play_finish","1");
                        NativeApi.sendEvent("evt_advert_finish", resp);

                        unifiedInterstitialAD = null;
                    }

                    @Override
                    public void onVideoCached() {

                    }

                });

        // Loading starts through the static field, which at this point still refers to the same
        // object as ad[0].
        unifiedInterstitialAD.loadAD();
    }


    /**
     * Same flow as showAd; the only difference is the video options set before loading.
     */
    public static void showFullVideoAd(ReadableMap args,final Promise promise){

        final WritableMap resp = Arguments.createMap();
        resp.putString("key", args.getString("key"));
        resp.putString("userId", args.getString("userId"));
        resp.putString("refId", args.getString("refId"));
        resp.putString("vendor", "advert_gdt");

        String codeIdGdt = args.getString("codeIdGdt");

        final UnifiedInterstitialAD[] ad = new UnifiedInterstitialAD[1];
        ad[0] = unifiedInterstitialAD = new UnifiedInterstitialAD(
                NativeApi.getMainActivity(),
                AdBaseGDT.getAppId(),
                codeIdGdt,
                new UnifiedInterstitialADListener() {
                    @Override
                    public void onADReceive() {
                        ad[0].show();
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        promise.reject("NO_AD");
                        unifiedInterstitialAD = null;
                    }

                    @Override
                    public void onADOpened() {
                        promise.resolve("show");
                    }

                    @Override
                    public void onADExposure() {

                    }

                    @Override
                    public void onADClicked() {
                        resp.putString("advert_click","1");
                    }

                    @Override
                    public void onADLeftApplication() {

                    }

                    @Override
                    public void onADClosed() {

                        resp.putString("play_finish","1");
                        NativeApi.sendEvent("evt_advert_finish", resp);

                        unifiedInterstitialAD = null;
                    }

                    @Override
                    public void onVideoCached() {

                    }

                });


        // Autoplay with sound on, under every network condition.
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayMuted(false)
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS)
                .build();
        unifiedInterstitialAD.setVideoOption(videoOption);
        unifiedInterstitialAD.setVideoPlayPolicy(VideoOption.VideoPlayPolicy.AUTO);


        // Both video options are applied before loadAD starts the request.
        unifiedInterstitialAD.loadAD();
    }

}
