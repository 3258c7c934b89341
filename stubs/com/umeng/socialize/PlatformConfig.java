// Stand-in for Umeng share's PlatformConfig: keeps each platform's app id and secret.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<String, String[]> sConfigs = new HashMap<>();

    public static void setQQZone(String appId, String appKey) {
        sConfigs.put("QQ", new String[]{appId, appKey});
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        sConfigs.put("SINA", new String[]{appKey, appSecret, redirectUrl});
    }
}
