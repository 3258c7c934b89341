// Stand-in for the GDT ad SDK's UnifiedInterstitialAD: an empty app id or position id answers
// onNoAD; otherwise it loads (a video option makes it a video ad, which caches), and show() puts its
// placeholder in a dialog over the activity, reports it opened and exposed, then closes it. Each
// step is posted on the main looper.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String appId;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private VideoOption videoOption;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption videoOption) {
        this.videoOption = videoOption;
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void loadAD() {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
            main.post(() -> listener.onNoAD(new AdError(-1, TextUtils.isEmpty(appId) ? "empty app id" : "empty pos id")));
            return;
        }
        main.post(listener::onADReceive);
        if (videoOption != null) {
            main.post(listener::onVideoCached);
        }
    }

    public void show() {
        TextView view = new TextView(activity);
        view.setText(posId);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.BLUE);
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.show();
        main.post(listener::onADOpened);
        main.post(listener::onADExposure);
        // The dialog closes on a later main-looper turn, not when the user closes it as in the
        // SDK.
        main.post(() -> {
            dialog.dismiss();
            listener.onADClosed();
        });
    }
}
