// Stand-in for the CSJ ad SDK's TTRewardVideoAd: shows its placeholder, plays to the end and
// verifies the reward.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;

public class TTRewardVideoAd {
    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Nothing is downloaded unless the ad is clicked, so the listener is never called. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /** The slot asks for no reward amount or name, so the verified reward has none. */
    public void showRewardVideoAd(Activity activity) {
        final Dialog dialog = TTAdNative.showFullScreen(activity, slot);
        TTAdNative.post(listener::onAdShow);
        TTAdNative.post(listener::onVideoComplete);
        TTAdNative.post(() -> listener.onRewardVerify(true, 0, null));
        TTAdNative.post(() -> {
            dialog.dismiss();
            listener.onAdClose();
        });
    }
}
