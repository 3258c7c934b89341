/*
 * A React Native view manager whose FrameLayout shows one banner ad. Setting codeId asks the
 * shared AdBaseCSJ.mTTAdNative loader for one express ad sized to the screen. ExpressAdLoader,
 * which the feed view manager also uses, renders that ad and places its view in the container.
 * Each codeId change starts a fresh load into the same container.
 */
package com.pellaro.apis.supports.advertcsj.views;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.pellaro.apis.supports.advertcsj.AdBaseCSJ;

import java.util.List;

/**
 * 穿山甲 Banner广告: the view loads one banner express ad for its codeId and shows it inside itself.
 */
public class AdBannerViewManager extends SimpleViewManager<FrameLayout> {

    @Override
    public String getName() {
        return "AdBannerView";
    }

    @Override
    protected FrameLayout createViewInstance(ThemedReactContext reactContext) {
        return new FrameLayout(reactContext);
    }

    // Banner template 600:90, as wide as the screen.
    @ReactProp(name = "codeId")
    public void setCodeId(FrameLayout view, String codeId) {
        // Width is converted from pixels to dp; for example, 1080 px at density 3 gives 360 dp,
        // and the height is then 360 * 90 / 600 = 54 dp.
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        float width = metrics.widthPixels / metrics.density;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, width * 90 / 600)
                .build();
        AdBaseCSJ.mTTAdNative.loadBannerExpressAd(adSlot, new ExpressAdLoader(view));
    }

    /**
     * Renders the first ad loaded and shows its express view in the container; a load error or a
     * failed render shows nothing.
     */
    static class ExpressAdLoader implements TTAdNative.NativeExpressAdListener {
        /**
         * The view the ad is placed in; after a render success it holds only that ad's view.
         */
        private final FrameLayout container;

        ExpressAdLoader(FrameLayout container) {
            this.container = container;
        }

        @Override
        public void onError(int code, String message) {
            // A load error empties the container and removes any earlier ad.
            System.out.println("AdExpressView error:" + message);
            container.removeAllViews();
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            // When no ad arrives, the container is left as it was.
            if (ads == null || ads.size() == 0) {
                return;
            }
            final TTNativeExpressAd ad = ads.get(0);
            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                }

                @Override
                public void onAdShow(View view, int type) {
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    // A render failure only logs, so an ad that is already shown stays.
                    System.out.println("AdExpressView render fail:" + msg);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    // Clearing first means a new render replaces the old ad rather than being
                    // stacked beside it.
                    container.removeAllViews();
                    container.addView(ad.getExpressAdView());
                }
            });
            // The listener above is set before this call so that the render result reaches it.
            ad.render();
        }
    }
}
