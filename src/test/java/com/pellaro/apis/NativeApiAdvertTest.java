/*
 * Exercises every ad method of both vendors through the same calls JS makes, with each test in the
 * same order: systemInit with app ids from a config map, then the ad calls, then idling the main
 * looper so ads and countdowns run, then checks on the replies and on the evt_advert_finish
 * events. Those events pile up over a test and are never cleared, so counts are cumulative. The
 * banner and feed views take a different path: they are built by the host's view managers,
 * attached to the activity and checked by their children.
 */
package com.pellaro.apis;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.pellaro.apis.supports.advertcsj.AdBaseCSJ;
import com.pellaro.gift.JsSide;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NativeApiAdvertTest extends JsSide {
    /**
     * Four ad kinds per vendor; the tests pick the vendor from the name's suffix, so a new entry
     * must end in CSJ or GDT.
     */
    private static final String[] ADS = {"showRewardVideoCSJ", "showFullVideoCSJ", "showSplashAdvertCSJ",
            "showInterstitialCSJ", "showRewardVideoGDT", "showFullVideoGDT", "showSplashAdvertGDT", "showInterstitialGDT"};

    /** Starts the app's SDKs as JS does; the CSJ side starts once per process, so it is let start again. */
    private void systemInit(JavaOnlyMap config) throws Exception {
        AdBaseCSJ.mTTAdNative = null;
        // Only the settling within 2 s is checked; the value init resolves with is not used here.
        assertTrue(call("NativeApiSys.doSystemInit", config).await(2000).settled);
    }

    /** Shows an ad as JS does and lets it play to its end, a splash through its countdown. */
    private Reply show(String ad, JavaOnlyMap args) throws Exception {
        Reply reply = call("NativeApiAdvert." + ad, args).await(2000);
        // The reply is taken before the idle, so it settles without waiting for playback; 10 s of
        // looper time is what lets the ad reach its end before events are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return reply;
    }

    @Test
    public void eachAdPlaysAndSendsItsFinish() throws Exception {
        // Both vendors get a non-empty app id, so neither side's ads are refused for a missing app
        // id.
        systemInit(map("cfg_advert_app_id_csj", "5001", "cfg_advert_app_id_gdt", "1101"));
        for (int i = 0; i < ADS.length; i++) {
            // Each ad gets ids carrying its index, so each finish event can be matched to the call
            // that caused it.
            Reply reply = show(ADS[i], map("key", "k" + i, "userId", "u" + i, "refId", "r" + i,
                    "codeId", "c" + i, "codeIdGdt", "g" + i));
            assertTrue(ADS[i], reply.settled && !reply.rejected());
            List<Object> finished = events("evt_advert_finish");
            // The list grows by one per ad, so after the third ad (i = 2) exactly 3 events are
            // expected, and a missing or doubled event breaks the count.
            assertEquals(ADS[i], i + 1, finished.size());
            String vendor = ADS[i].endsWith("CSJ") ? "advert_csj" : "advert_gdt";
            // The event echoes key, userId and refId, adds the vendor and play_finish "1", and
            // carries neither codeId nor codeIdGdt.
            assertEquals(ADS[i], map("key", "k" + i, "userId", "u" + i, "refId", "r" + i, "vendor", vendor,
                    "play_finish", "1").toHashMap(), ((JavaOnlyMap) finished.get(i)).toHashMap());
        }
    }

    @Test
    public void gdtInterstitialsStartedTogetherEachShowTheirOwnAd() throws Exception {
        systemInit(map("cfg_advert_app_id_csj", "5001", "cfg_advert_app_id_gdt", "1101"));
        // Replies are built here and handed to the host directly, so both calls are in flight
        // before either is awaited or the looper runs.
        Reply first = new Reply(), second = new Reply();
        host.callNativeMethod("NativeApiAdvert.showInterstitialGDT", map("key", "k1", "codeIdGdt", "g1"), first);
        host.callNativeMethod("NativeApiAdvert.showFullVideoGDT", map("key", "k2", "codeIdGdt", "g2"), second);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Each pending call resolves "show" for itself; one shared pending reply would leave one
        // of the two unsettled.
        assertEquals("show", first.value);
        assertEquals("show", second.value);
        assertEquals(2, events("evt_advert_finish").size());
    }

    @Test
    public void emptyCodeIdRejectsButGdtSplashResolves() throws Exception {
        systemInit(map("cfg_advert_app_id_csj", "5001", "cfg_advert_app_id_gdt", "1101"));
        for (String ad : ADS) {
            boolean csj = ad.endsWith("CSJ");
            // Each ad gets an empty code id only for its own vendor, with the other vendor's id
            // set, so the empty id alone decides the outcome.
            Reply reply = show(ad, map("key", "k", "codeId", csj ? "" : "c", "codeIdGdt", csj ? "g" : ""));
            assertTrue(ad, reply.settled);
            // Seven of the eight ads must reject; showSplashAdvertGDT alone resolves despite its
            // empty code id.
            assertEquals(ad, !"showSplashAdvertGDT".equals(ad), reply.rejected());
        }
        // No ad with an empty code id may send a finish event, the resolved GDT splash included.
        assertTrue(events("evt_advert_finish").isEmpty());
    }

    @Test
    public void gdtAdsUseTheAppIdFromTheConfig() throws Exception {
        // Only the GDT app id is empty here, so the refusals below come from the config, not from
        // the code id "g".
        systemInit(map("cfg_advert_app_id_csj", "5001", "cfg_advert_app_id_gdt", ""));
        for (String ad : new String[]{"showRewardVideoGDT", "showFullVideoGDT", "showInterstitialGDT"}) {
            assertTrue(ad, show(ad, map("key", "k", "codeIdGdt", "g")).rejected());
        }
        Reply splash = show("showSplashAdvertGDT", map("key", "k", "codeIdGdt", "g"));
        assertTrue(splash.settled && !splash.rejected());
        // The GDT splash resolves with a null value instead of rejecting, and it plays nothing.
        assertNull(splash.value);
        assertTrue(events("evt_advert_finish").isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void bannerAndFeedViewsShowTheirAdOrNothing() throws Exception {
        systemInit(map("cfg_advert_app_id_csj", "5001", "cfg_advert_app_id_gdt", "1101"));
        for (String name : new String[]{"AdBannerView", "AdFeedView"}) {
            // The view managers are looked up by their React name, so a renamed manager fails here
            // as a null.
            ViewManager manager = host.viewManagers.get(name);
            FrameLayout shown = (FrameLayout) manager.createView(new ThemedReactContext(context, activity));
            FrameLayout failed = (FrameLayout) manager.createView(new ThemedReactContext(context, activity));
            manager.updateProperties(shown, map("codeId", "901"));
            manager.updateProperties(failed, map("codeId", ""));
            // Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT; the views must be attached
            // so layout gives the ad a size.
            activity.addContentView(shown, new ViewGroup.LayoutParams(-1, -2));
            activity.addContentView(failed, new ViewGroup.LayoutParams(-1, -2));
            idle();
            // The view with a code id holds exactly one visible child of non-zero size; the one
            // with an empty code id stays empty.
            assertEquals(name, 1, shown.getChildCount());
            View ad = shown.getChildAt(0);
            assertTrue(name, ad.isShown() && ad.getWidth() > 0 && ad.getHeight() > 0);
            assertEquals(name, 0, failed.getChildCount());
        }
    }
}
