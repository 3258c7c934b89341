/*
 * Tests login and sharing for QQ and Weibo ("WB") with neither app installed, a plain-text QQ
 * share sent out as an intent, and analytics events, read back from the log lines written under
 * the "MobclickAgent" tag.
 */
package com.pellaro.apis;

import android.content.Intent;

import com.pellaro.gift.JsSide;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.stream.Collectors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ShareUmengTest extends JsSide {

    @Test
    public void qqAndWeiboNotInstalled() throws Exception {
        for (String type : new String[]{"QQ", "WB"}) {
            // Login and share for either type reject with a message containing "not installed"
            // within 1 s.
            Reply login = call("NativeApiShare.doShareLogin", type).await(1000);
            Reply share = call("NativeApiShare.doShareAction", "t", "d", "https://pellaro.test/a", null, type).await(1000);
            assertTrue(type, login.rejected() && login.error.getMessage().contains("not installed"));
            assertTrue(type, share.rejected() && share.error.getMessage().contains("not installed"));
        }
    }

    @Test
    public void qqTextWithoutUrl() throws Exception {
        // Text with a null url goes out as a text/plain intent to com.tencent.mobileqq carrying
        // the text as EXTRA_TEXT.
        Reply qq = call("NativeApiShare.doShareAction", "t", "hello", null, null, "QQ");
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", sent.getComponent().getPackageName());
        assertEquals("text/plain", sent.getType());
        assertEquals("hello", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(qq.settled && !qq.rejected());
        // Weibo goes through its own share, never to QQ
        assertTrue(call("NativeApiShare.doShareAction", "t", "hello", null, null, "WB").await(1000).settled);
        // The Weibo share settles without starting any activity, so no intent follows the QQ one.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void umengEvent() throws Exception {
        // A value as the third argument makes an onEventValue log with the map and value; with a
        // null value it is onEvent, and with a null map as well only the event name is logged.
        call("NativeApiUmeng.onEvent", "e1", map("k", "v", "n", 2), "3");
        call("NativeApiUmeng.onEvent", "e2", map("k", "v"), null);
        call("NativeApiUmeng.onEvent", "e3", null, null);
        assertEquals(Arrays.asList("onEventValue e1 {k=v, n=2} 3", "onEvent e2 {k=v}", "onEvent e3"),
                ShadowLog.getLogsForTag("MobclickAgent").stream().map(l -> l.msg).collect(Collectors.toList()));
    }
}
