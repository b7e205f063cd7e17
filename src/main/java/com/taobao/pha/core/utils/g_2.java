// Stand-in for the PHA (progressive hybrid app) container SDK: short names of FeatureFlags, as the callers call them.
package com.taobao.pha.core.utils;

public class g_2 {
    public static boolean c() {
        return FeatureFlags.isFixSplashViewRemoveEnabled();
    }

    public static boolean h() {
        return FeatureFlags.isNonFullScreenSplashViewEnabled();
    }

    public static boolean n() {
        return FeatureFlags.isFixedThreadPoolEnabled();
    }
}
