package com.pellaro.apis.supports.advertcsj.views;

import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.pellaro.apis.supports.advertcsj.AdBaseCSJ;

/**
 * 穿山甲 信息流广告: the view loads one feed express ad for its codeId and shows it inside itself.
 */
public class AdFeedViewManager extends SimpleViewManager<FrameLayout> {

    @Override
    public String getName() {
        return "AdFeedView";
    }

    @Override
    protected FrameLayout createViewInstance(ThemedReactContext reactContext) {
        return new FrameLayout(reactContext);
    }

    // As wide as the screen; height 0 lets the ad take its own height.
    @ReactProp(name = "codeId")
    public void setCodeId(FrameLayout view, String codeId) {
        // Width is in dp, as for the banner: 1080 px at density 3 gives 360.
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(metrics.widthPixels / metrics.density, 0)
                .build();
        // Uses the banner's loader: the first ad is rendered and shown, and a load error empties
        // the view.
        AdBaseCSJ.mTTAdNative.loadNativeExpressAd(adSlot, new AdBannerViewManager.ExpressAdLoader(view));
    }
}
