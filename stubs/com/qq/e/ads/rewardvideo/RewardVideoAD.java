// Stand-in for the GDT ad SDK's RewardVideoAD: an empty app id or position id answers onError;
// otherwise it loads and caches, and showAD puts its placeholder in a full-screen dialog over the
// activity and plays it to the end: show, expose, complete, reward, close. Each step is posted on
// the main looper.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String appId;
    private final String posId;
    private final RewardVideoADListener listener;

    /** The video plays with sound when volumeOn; the placeholder has none. */
    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
            main.post(() -> listener.onError(new AdError(-1, TextUtils.isEmpty(appId) ? "empty app id" : "empty pos id")));
            return;
        }
        main.post(listener::onADLoad);
        main.post(listener::onVideoCached);
    }

    public void showAD(Activity activity) {
        TextView view = new TextView(activity);
        view.setText(posId);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.BLUE);
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        dialog.show();
        main.post(listener::onADShow);
        main.post(listener::onADExpose);
        // Completion, reward and close follow at once with no playback time, unlike the SDK's real
        // video.
        main.post(listener::onVideoComplete);
        main.post(listener::onReward);
        main.post(() -> {
            dialog.dismiss();
            listener.onADClose();
        });
    }
}
