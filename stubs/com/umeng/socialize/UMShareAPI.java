// Stand-in for Umeng share's UMShareAPI: no QQ or Weibo app is on this phone, so a login answers
// onError with the platform's "not installed" error, on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static final int ACTION_GET_PROFILE = 2;

    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onError(platform, ACTION_GET_PROFILE, new Throwable(platform + " app not installed"));
            }
        });
    }
}
