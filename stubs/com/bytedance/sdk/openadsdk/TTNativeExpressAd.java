// Stand-in for the CSJ ad SDK's TTNativeExpressAd: an express ad (interstitial, banner, feed) whose
// view is its placeholder; it reports a show once its view is on screen, and an interstitial closes
// after it was shown.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public class TTNativeExpressAd {
    private final View view;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;
    private Dialog dialog;

    TTNativeExpressAd(View view, AdSlot slot) {
        this.view = view;
        this.slot = slot;
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                TTAdNative.post(() -> listener.onAdShow(v, getInteractionType()));
                if (dialog != null) {
                    TTAdNative.post(() -> {
                        dialog.dismiss();
                        ((AdInteractionListener) listener).onAdDismiss();
                    });
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Nothing is downloaded unless the ad is clicked, so the listener is never called. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /** The placeholder stands for an app's ad, whose click would download the app. */
    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_DOWNLOAD;
    }

    /** Renders at the express size the slot asked for. */
    public void render() {
        TTAdNative.post(() -> listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight));
    }

    public View getExpressAdView() {
        return view;
    }

    public void showInteractionExpressAd(Activity activity) {
        dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.show();
    }
}
