// Stand-in for Meizu push's MzSystemUtils: the brand check reads android.os.Build.
package com.meizu.cloud.pushsdk.util;

import android.os.Build;

public class MzSystemUtils {
    public static boolean isBrandMeizu() {
        return "meizu".equalsIgnoreCase(Build.BRAND);
    }
}
