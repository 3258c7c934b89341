/*
 * Receives tokens from the HMS push service and forwards non-empty ones to
 * PushClient.onRegisterDone. Null or empty tokens are dropped, and any Throwable raised on the way
 * is logged with ALog instead of escaping the callback.
 */
package com.pellaro.apis.supports.push.huawei;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.accs.utl.ALog;

public class PushReceiver extends com.huawei.hms.support.api.push.PushReceiver {
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        try {
            if (!TextUtils.isEmpty(token)) {
                PushClient.onRegisterDone(context,token);
            }
        } catch (Throwable e) {
            ALog.e("HuaweiPushReceiver", "onToken", e);
        }
    }
}
