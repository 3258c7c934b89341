// Stand-in for Xiaomi push's Logger: the SDK's log lines go to the logger that was set.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    private static LoggerInterface sLogger;

    public static void setLogger(Context context, LoggerInterface logger) {
        sLogger = logger;
    }

    static void log(String content) {
        if (sLogger != null) {
            sLogger.log(content);
        }
    }
}
