/*
 * Static helpers that reach the React application context through NativeApi for preferences,
 * package lookups and the Wi-Fi MAC address, and take a Context for notification state and
 * manifest meta-data.
 */
package com.pellaro.apis.supports;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.facebook.react.bridge.Promise;
import com.pellaro.apis.NativeApi;

/**
 * System helpers for the native modules: preferences, installed packages, notification state,
 * permissions and device facts.
 */
public class UtilsSystem {

    /**
     * All values are stored as strings in the private preferences file pellaro_sys, and both the
     * getter and the setter go through this one file.
     */
    private static SharedPreferences preferences() {
        return NativeApi.getReactApplicationContext().getSharedPreferences("pellaro_sys", Context.MODE_PRIVATE);
    }

    public static String getSharedPreferences(String key, String def) {
        return preferences().getString(key, def);
    }

    public static void setSharedPreferences(String key, String value) {
        // apply writes to disk in the background, and a get that follows in this process already
        // sees the new value.
        preferences().edit().putString(key, value).apply();
    }

    /**是否安装了该包名的应用*/
    public static boolean checkPackage(String name) {
        try {
            // Flags 0 asks only whether the package exists; NameNotFoundException means it is not
            // installed.
            NativeApi.getReactApplicationContext().getPackageManager().getPackageInfo(name, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**0: notifications on, -1: off*/
    public static int isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled() ? 0 : -1;
    }

    public static void doPermissionRequest(String permission, Promise promise) {
        // A new Permission object handles each request and is given both the promise and the
        // permission name.
        new Permission().doRequest(promise, permission);
    }

    /**Wi-Fi MAC address, used as the device key*/
    public static String getMacAddress() {
        WifiManager wifiManager = (WifiManager) NativeApi.getReactApplicationContext()
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    /**"MI", "HW", "OPPO", "MEIZU" or "vivo" for those makers, else Build.MANUFACTURER*/
    public static String getSystem(Context context) {
        // Matching ignores case, so xiaomi also gives MI; any other maker name is returned
        // unchanged.
        String manufacturer = Build.MANUFACTURER;
        if ("Xiaomi".equalsIgnoreCase(manufacturer)) return "MI";
        if ("HUAWEI".equalsIgnoreCase(manufacturer)) return "HW";
        if ("OPPO".equalsIgnoreCase(manufacturer)) return "OPPO";
        if ("Meizu".equalsIgnoreCase(manufacturer)) return "MEIZU";
        if ("vivo".equalsIgnoreCase(manufacturer)) return "vivo";
        return manufacturer;
    }

    /**The application's manifest meta-data value, null when absent*/
    public static String getAppMetaData(Context context, String key) {
        try {
            // Looks up this app's own package with its meta-data bundle; if the package is not
            // found, the result is null.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
