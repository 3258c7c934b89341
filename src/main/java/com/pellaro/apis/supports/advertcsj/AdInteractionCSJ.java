/*
 * Loads one interstitial express ad for the codeId in args and shows it over the main activity
 * once it has rendered. The promise is rejected on load error, an empty result or a render
 * failure, and resolved right after showing. A click then marks advert_click in the response map,
 * and dismissal marks play_finish and emits evt_advert_finish with that map.
 */
package com.pellaro.apis.supports.advertcsj;

import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.pellaro.apis.NativeApi;

import java.util.List;

// 插屏广告
public class AdInteractionCSJ {

    public static void showAd(ReadableMap args, final WritableMap resp, final Promise promise) {
        System.out.println("AdInteractionCSJ start");

        String codeId = args.getString("codeId");
        // Only one ad is requested, so the load callback reads index 0 only; the express view is
        // asked for at 300 wide with height 0.
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(300, 0)
                .build();

        //请求广告，调用插屏广告异步请求接口
        AdBaseCSJ.mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                System.out.println("AdInteractionCSJ error:" + message);

                // Rejects with a Throwable carrying the SDK message; the error code is dropped.
                promise.reject(new Throwable(message));
            }

            @Override
            public void onNativeExpressAdLoad(final List<TTNativeExpressAd> ads) {
                // A null or empty list rejects with NO_AD before any listener is attached or
                // render is started.
                if (ads == null || ads.size() == 0) {
                    promise.reject(new Throwable("NO_AD"));
                    return;
                }

                final TTNativeExpressAd ad = ads.get(0);

                // The listener has to be attached before render() at the end, since the render
                // result only arrives through onRenderSuccess or onRenderFail.
                ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                        // Dismissal always counts as finished, whether or not the ad was clicked.
                        resp.putString("play_finish", "1");
                        NativeApi.sendEvent("evt_advert_finish", resp);
                    }

                    @Override
                    public void onAdClicked(View view, int type) {
                        // A click only records the flag; the event sent on dismissal carries it.
                        resp.putString("advert_click", "1");
                    }

                    @Override
                    public void onAdShow(View view, int type) {

                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        promise.reject(new Throwable(msg));
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Showing waits for a successful render, and the promise resolves as soon
                        // as the show is requested, not when the user closes the ad.
                        ad.showInteractionExpressAd(NativeApi.getMainActivity());

                        promise.resolve(null);
                    }
                });

                // The download listener is attached only to download-type ads, and all of its
                // callbacks are empty, so download progress is not reported.
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }
                    });
                }

                // Starts rendering; the flow then continues in the interaction listener above.
                ad.render();
            }
        });
    }
}
