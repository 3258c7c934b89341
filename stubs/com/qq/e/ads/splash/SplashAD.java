// Stand-in for the GDT ad SDK's SplashAD: an empty app id or position id answers onNoAD; otherwise
// fetchAdOnly loads it, and showAd puts its placeholder in the container, reports it presented and
// exposed, ticks, and after a short countdown dismisses. Each step is posted on the main looper.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private static final long COUNTDOWN_MILLIS = 3000;
    private static final long EXPIRE_MILLIS = 30 * 60 * 1000;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String appId;
    private final String posId;
    private final SplashADListener listener;

    /** The SDK waits up to fetchDelay for the ad; this one loads at once. */
    public SplashAD(Activity activity, View skipContainer, String appId, String posId, SplashADListener listener,
                    int fetchDelay) {
        // skipContainer is ignored.
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
            main.post(() -> listener.onNoAD(new AdError(-1, TextUtils.isEmpty(appId) ? "empty app id" : "empty pos id")));
            return;
        }
        main.post(() -> listener.onADLoaded(SystemClock.elapsedRealtime() + EXPIRE_MILLIS));
    }

    public void showAd(ViewGroup container) {
        TextView view = new TextView(activity);
        view.setText(posId);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.BLUE);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        main.post(listener::onADPresent);
        main.post(listener::onADExposure);
        // One tick of the full countdown only; the SDK ticks as the countdown runs.
        main.post(() -> listener.onADTick(COUNTDOWN_MILLIS));
        main.postDelayed(listener::onADDismissed, COUNTDOWN_MILLIS);
    }
}
