// Stand-in for Umeng push's (ACCS) ALog: logs to logcat.
package com.taobao.accs.utl;

import android.util.Log;

public class ALog {
    public static void e(String tag, String msg, Throwable error) {
        Log.e(tag, msg, error);
    }
}
