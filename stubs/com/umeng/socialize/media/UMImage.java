// Stand-in for Umeng share's UMImage: asBitmap decodes a local path or file:// URL (null otherwise).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

public class UMImage {
    private final String mUrl;

    public UMImage(Context context, String url) {
        mUrl = url;
    }

    public Bitmap asBitmap() {
        if (mUrl == null) return null;
        String path = mUrl.startsWith("file://") ? Uri.parse(mUrl).getPath() : mUrl;
        return BitmapFactory.decodeFile(path);
    }
}
