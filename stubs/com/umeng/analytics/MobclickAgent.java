// Stand-in for Umeng's MobclickAgent (analytics): logs what it is given under the tag "MobclickAgent".
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Only logged here; Umeng's agent uploads events and errors to its servers.
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.i(TAG, "onEvent " + eventId + " " + map);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        Log.i(TAG, "onEventValue " + eventId + " " + map + " " + value);
    }

    public static void reportError(Context context, Throwable error) {
        Log.e(TAG, "reportError", error);
    }
}
