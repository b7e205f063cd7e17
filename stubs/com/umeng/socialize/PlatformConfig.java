// Stand-in for Umeng share's PlatformConfig: the app ids of the share platforms. Only kept; no
// platform SDK is part of this build (see UMShareAPI).
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<String, String[]> CONFIGS = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        CONFIGS.put("weixin", new String[]{appId, appSecret});
    }

    public static void setWXFileProvider(String authority) {
        CONFIGS.put("weixin_file_provider", new String[]{authority});
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        CONFIGS.put("sina", new String[]{appKey, appSecret, redirectUrl});
    }

    public static void setQQZone(String appId, String appKey) {
        CONFIGS.put("qq", new String[]{appId, appKey});
    }

    public static void setQQFileProvider(String authority) {
        CONFIGS.put("qq_file_provider", new String[]{authority});
    }
}
