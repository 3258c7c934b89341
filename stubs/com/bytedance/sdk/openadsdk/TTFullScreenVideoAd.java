// Stand-in for the CSJ ad SDK's TTFullScreenVideoAd: shows its placeholder and plays to the end.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;

public class TTFullScreenVideoAd {
    private final AdSlot slot;
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Plays no video: posts show, completion and close at once, unlike the SDK, which waits for
     * playback.
     */
    public void showFullScreenVideoAd(Activity activity) {
        final Dialog dialog = TTAdNative.showFullScreen(activity, slot);
        TTAdNative.post(listener::onAdShow);
        TTAdNative.post(listener::onVideoComplete);
        TTAdNative.post(() -> {
            dialog.dismiss();
            listener.onAdClose();
        });
    }
}
