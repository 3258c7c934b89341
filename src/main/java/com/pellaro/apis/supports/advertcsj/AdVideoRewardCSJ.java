/*
 * Loads a vertical rewarded video for codeId and userId and shows it as soon as it loads. The
 * promise resolves with "show" when the video appears and rejects on load error or video error.
 * Completion and bar clicks record play_finish and advert_click in the response map, and closing
 * emits evt_advert_finish with whatever was recorded. So a video closed before completing is sent
 * without play_finish.
 */
package com.pellaro.apis.supports.advertcsj;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.pellaro.apis.NativeApi;

// 穿山甲 激励视频广告
public class AdVideoRewardCSJ {

    // 参数:
    // codeId
    // userId 开发者穿山甲平台上的用户id
    public static void showAd(ReadableMap args, final WritableMap resp, final Promise promise) {
        // userId is read with getString directly, unlike boxResp, which defaults to "0" and
        // accepts numbers; the media extra is always the fixed string "media_extra".
        AdSlot adSlot = new AdSlot.Builder()
        .setCodeId(args.getString("codeId"))
        .setSupportDeepLink(true)
        .setImageAcceptedSize(1080, 1920)
        .setUserID(args.getString("userId"))

        .setOrientation(TTAdConstant.VERTICAL)
        .setMediaExtra("media_extra")
        .build();

        AdBaseCSJ.mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                promise.reject(s);
            }

            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onRewardVerify(boolean b, int i, String s) {

                    }

                    @Override
                    public void onAdShow() {
                        promise.resolve("show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        resp.putString("advert_click", "1");
                    }

                    @Override
                    public void onAdClose() {
                        // Unlike the full-screen class, closing sets no flag here; play_finish is
                        // present only if onVideoComplete ran first.
                        NativeApi.sendEvent("evt_advert_finish", resp);
                    }

                    @Override
                    public void onVideoComplete() {
                        resp.putString("play_finish", "1");
                    }

                    @Override
                    public void onVideoError() {
                        // Rejects with the plain string "error" rather than the SDK's message.
                        promise.reject("error");
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });

                // Every download callback is empty, so download progress is not reported.
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long l, long l1, String s, String s1) {

                    }

                    @Override
                    public void onDownloadPaused(long l, long l1, String s, String s1) {

                    }

                    @Override
                    public void onDownloadFailed(long l, long l1, String s, String s1) {

                    }

                    @Override
                    public void onDownloadFinished(long l, String s, String s1) {

                    }

                    @Override
                    public void onInstalled(String s, String s1) {

                    }
                });

                // Both listeners are attached before showing, so no callback is missed.
                ad.showRewardVideoAd(NativeApi.getMainActivity());
            }
        });
    }
}
