// Stand-in for the CSJ ad SDK's TTAdNative: loads one placeholder ad for a slot; an empty app id or
// code id answers onError. Every answer is posted on the main looper, as the SDK answers.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

public class TTAdNative {
    private final Context context;
    private final String appId;

    TTAdNative(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    /**
     * No request leaves the device here: each express load answers with one local placeholder
     * view, whereas the SDK fetches ads from its server.
     */
    private void loadExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        final String error = check(slot);
        post(error != null ? () -> listener.onError(-1, error) : () -> listener.onNativeExpressAdLoad(
                Collections.singletonList(new TTNativeExpressAd(placeholder(context, slot), slot))));
    }

    /** Loads at once, so the timeout never passes. */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeoutMillis) {
        final String error = check(slot);
        post(error != null ? () -> listener.onError(-1, error)
                : () -> listener.onSplashAdLoad(new TTSplashAd(placeholder(context, slot))));
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        final String error = check(slot);
        if (error != null) {
            post(() -> listener.onError(-1, error));
            return;
        }
        // Loaded and cached are posted back to back here, whereas the SDK reports cached only once
        // the video has downloaded.
        post(() -> listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(slot)));
        post(listener::onFullScreenVideoCached);
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        final String error = check(slot);
        if (error != null) {
            post(() -> listener.onError(-1, error));
            return;
        }
        post(() -> listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot)));
        post(listener::onRewardVideoCached);
    }

    private String check(AdSlot slot) {
        return TextUtils.isEmpty(appId) ? "empty app id" : TextUtils.isEmpty(slot.codeId) ? "empty code id" : null;
    }

    static void post(Runnable step) {
        new Handler(Looper.getMainLooper()).post(step);
    }

    /** The ad's one solid view: its code id on grey, at least the express size asked for. */
    static TextView placeholder(Context context, AdSlot slot) {
        TextView view = new TextView(context);
        view.setText(slot.codeId);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        float density = context.getResources().getDisplayMetrics().density;
        view.setMinimumWidth((int) (slot.expressWidth * density));
        view.setMinimumHeight((int) (slot.expressHeight * density));
        return view;
    }

    /** Puts a video ad's placeholder on screen over the activity, as the SDK's player does. */
    static Dialog showFullScreen(Activity activity, AdSlot slot) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(placeholder(activity, slot));
        dialog.show();
        return dialog;
    }
}
