// Stand-in for the CSJ ad SDK's TTSplashAd: once its view is on screen it reports the show, then
// ends its countdown after a short delay.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TTSplashAd {
    private static final long COUNTDOWN_MILLIS = 3000;
    private final View view;
    private AdInteractionListener listener;

    TTSplashAd(View view) {
        this.view = view;
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                TTAdNative.post(() -> listener.onAdShow(v, TTAdConstant.INTERACTION_TYPE_DOWNLOAD));
                new Handler(Looper.getMainLooper()).postDelayed(() -> listener.onAdTimeOver(), COUNTDOWN_MILLIS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
