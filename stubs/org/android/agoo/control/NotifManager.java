// Stand-in for Umeng push's NotifManager: logs each third-party push token it is given under the
// tag "NotifManager".
package org.android.agoo.control;

import android.content.Context;
import android.util.Log;

public class NotifManager {
    private static final String TAG = "NotifManager";
    private Context mContext;

    public void init(Context context) {
        mContext = context;
    }

    public void reportThirdPushToken(String token, String type) {
        // Only logs, whereas Umeng uploads the token.
        Log.i(TAG, "reportThirdPushToken " + type + " " + token + " " + mContext.getPackageName());
    }

    public void reportThirdPushToken(String token, String type, boolean flag) {
        Log.i(TAG, "reportThirdPushToken " + type + " " + token + " " + flag + " " + mContext.getPackageName());
    }
}
