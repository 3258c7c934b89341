/*
 * Runs one token round trip per phone brand. Brand and manufacturer are set before the app starts,
 * and push is initialised with the Umeng secret plus that brand's app id and key. The activity is
 * then brought back to the front. A second doPushLogin resolves at once with the token. That token
 * must have four *-separated fields starting with UM and the brand's code, must equal the last
 * token event for u1, and must have its last field logged under NotifManager.
 */
package com.pellaro.apis.supports.push;

import com.facebook.react.bridge.ReadableMap;
import com.pellaro.gift.JsSide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/** Each vendor's token reaches JS on a device of that brand. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PushVendorTest extends JsSide {
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> vendors() {
        // Each row holds the brand, the code expected as the token's second field, and the infix
        // of its config keys. HUAWEI, for example, reads cfg_push_hw_app_id and expects a token
        // starting UM*HW.
        return Arrays.asList(new Object[][]{{"Xiaomi", "MI", "mi"}, {"HUAWEI", "HW", "hw"},
                {"OPPO", "OPPO", "oppo"}, {"Meizu", "MEIZU", "mz"}, {"vivo", "vivo", "vivo"}});
    }

    private final String brand;
    private final String sys;
    private final String keys;

    public PushVendorTest(String brand, String sys, String keys) {
        this.brand = brand;
        this.sys = sys;
        this.keys = keys;
    }

    @Override
    public void startApp() {
        PushTest.resetPush();
        // Set before super.startApp so the app sees this brand from its first launch.
        ShadowBuild.setBrand(brand);
        ShadowBuild.setManufacturer(brand);
        super.startApp();
    }

    @After
    public void resetPush() {
        PushTest.resetPush();
    }

    @Test
    public void vendorTokenReachesJs() throws Exception {
        call("NativeApiSys.doPushLogin", "u1");
        call("NativeApiSys.doSystemInit", map("cfg_umeng_app_id", "um1", "cfg_push_umeng_secret", "s1",
                "cfg_push_" + keys + "_app_id", "1001", "cfg_push_" + keys + "_app_key", "k1"));
        // Back to the front: the Huawei client connects on start.
        controller.pause().stop().restart();
        idle();

        // This login comes after the token is known, so it resolves at once with the token as a
        // string.
        String token = (String) call("NativeApiSys.doPushLogin", "u1").value;
        // split takes a regex, so the star is escaped.
        String[] parts = token.split("\\*");
        assertEquals(Arrays.asList("UM", sys), Arrays.asList(parts).subList(0, 2));
        assertEquals(4, parts.length);
        List<Object> sent = events("evt_im_push_token_sys");
        ReadableMap last = (ReadableMap) sent.get(sent.size() - 1);
        assertEquals(token, last.getString("token"));
        assertEquals("u1", last.getString("userId"));
        assertTrue(ShadowLog.getLogsForTag("NotifManager").stream().anyMatch(l -> l.msg.contains(parts[3])));
    }
}
