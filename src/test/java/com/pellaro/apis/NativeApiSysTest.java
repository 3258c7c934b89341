/*
 * Checks the system methods against Robolectric shadows: stored values, keyboard, status bar,
 * started intents, the notification check, runtime permissions and the device info from
 * doSystemInit. Each effect is read back from the shadowed activity or service, not from the reply
 * alone. A permission request stays pending until answerPermission answers the dialog, so requests
 * and answers must come in pairs and in order.
 */
package com.pellaro.apis;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.facebook.react.bridge.ReadableMap;
import com.pellaro.gift.JsSide;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.concurrent.Executors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class NativeApiSysTest extends JsSide {

    @Test
    public void apiLevelAndStoredValues() throws Exception {
        assertEquals(Build.VERSION.SDK_INT, call("NativeApiSys.getApiLevel").value);
        // A key that was never set reads back as null.
        assertNull(call("NativeApiSys.sysValueGet", "token").value);
        call("NativeApiSys.sysValueSet", "token", "abc");
        assertEquals("abc", call("NativeApiSys.sysValueGet", "token").value);
    }

    @Test
    public void keyboardAndStatusBar() throws Exception {
        EditText input = new EditText(activity);
        activity.setContentView(input);
        // The focus is set on the shadow so that hideKeyboard finds a focused view to hide the
        // input of.
        shadowOf(activity).setCurrentFocus(input);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first, so the following assertion proves that the hide call did
        // it.
        imm.showSoftInput(input, 0);
        call("NativeApiSys.hideKeyboard");
        assertFalse(shadowOf(imm).isSoftInputVisible());

        call("NativeApiSys.statusBarHide");
        // Hide sets the FLAG_FULLSCREEN bit of the window and show clears it again.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        call("NativeApiSys.statusBarShow");
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // as the bridge calls it, from its own thread
        Executors.newSingleThreadExecutor().submit(() -> {
            host.callNativeMethod("NativeApiSys.statusBarHide");
            return null;
        }).get();
        idle();
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private Intent started() {
        // Each call takes the oldest intent not yet taken, so the checks below must follow the
        // order of the jumps.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void jumpsAndCanOpen() throws Exception {
        call("NativeApiSys.jumpToAppStore", "market://details?id=com.pellaro.gift");
        assertEquals("market://details?id=com.pellaro.gift", started().getDataString());
        call("NativeApiSys.jumpToSetup");
        Intent setup = started();
        // The settings screen opens on the app's own package, given as a "package:" URI.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", setup.getAction());
        assertEquals("package:com.pellaro.gift", setup.getDataString());

        String item = "https://item.taobao.com/item.htm?id=7";
        // With Taobao absent, canOpen answers "N" and the item link opens unchanged.
        assertEquals("N", call("NativeApiSys.canOpen", map("url", "com.taobao.taobao")).value);
        call("NativeApiSys.jumpToUrl", item);
        assertEquals(item, started().getDataString());

        PackageInfo taobao = new PackageInfo();
        taobao.packageName = "com.taobao.taobao";
        shadowOf(activity.getPackageManager()).installPackage(taobao);
        assertEquals("Y", call("NativeApiSys.canOpen", map("url", "com.taobao.taobao")).value);
        call("NativeApiSys.jumpToUrl", item);
        assertEquals("taobao://item.taobao.com/item.htm?id=7", started().getDataString());
        call("NativeApiSys.jumpToUrl", "https://example.org/x");
        assertEquals("https://example.org/x", started().getDataString());
    }

    @Test
    public void notificationCheck() throws Exception {
        // Notifications count as enabled until the shadow turns them off.
        assertEquals("Y", call("NativeApiSys.checkPermissionNotify").value);
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);
        assertEquals("N", call("NativeApiSys.checkPermissionNotify").value);
    }

    @Test
    public void permissionGranted() throws Exception {
        Reply camera = call("NativeApiSys.permissionRequest", "CAMERA");
        // The request stays pending until the dialog is answered, and "CAMERA" is turned into the
        // one full permission name.
        assertFalse(camera.settled);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        answerPermission(true);
        assertTrue(camera.settled && !camera.rejected());

        // The same permission, now given by its full name, settles at once with no dialog to
        // answer.
        Reply again = call("NativeApiSys.permissionRequest", Manifest.permission.CAMERA);
        assertTrue(again.settled && !again.rejected());
    }

    @Test
    public void permissionRefused() throws Exception {
        Reply geo = call("NativeApiSys.permissionRequest", "GEO");
        // "GEO" asks for two permissions in one dialog.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        answerPermission(false);
        // A refusal rejects with the code "USER_REJECT".
        assertEquals("USER_REJECT", geo.code);

        // After a refusal, the next request waits for its own answer.
        Reply record = call("NativeApiSys.permissionRequest", "RECORD");
        assertFalse(record.settled);
        answerPermission(true);
        assertTrue(record.settled && !record.rejected());

        // An interrupted dialog answers with no results at all.
        Reply camera = call("NativeApiSys.permissionRequest", "CAMERA");
        // An activity result with RESULT_CANCELED and no data stands for a dialog cut short;
        // idle() delivers it, and it rejects like a refusal.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                shadowOf(activity).getLastRequestedPermission().requestCode, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("USER_REJECT", camera.code);
    }

    @Test
    public void systemInitGivesDeviceInfo() throws Exception {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // This MAC address is what doSystemInit returns as deviceKey.
        shadowOf(wifi).setMacAddress("0a:1b:2c:3d:4e:5f");
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .setConnectionInfo(wifi);
        ShadowBuild.setManufacturer("Xiaomi");
        ReadableMap info = (ReadableMap) call("NativeApiSys.doSystemInit", map()).value;
        assertEquals("0a:1b:2c:3d:4e:5f", info.getString("deviceKey"));
        // The manufacturer "Xiaomi" is reported as "MI", while "Fairphone" below is passed through
        // as it is.
        assertEquals("MI", info.getString("deviceSys"));
        assertEquals("official", info.getString("channel"));
        assertEquals("1.0", info.getString("versionName"));

        ShadowBuild.setManufacturer("Fairphone");
        info = (ReadableMap) call("NativeApiSys.doSystemInit", map()).value;
        assertEquals("Fairphone", info.getString("deviceSys"));
    }
}
