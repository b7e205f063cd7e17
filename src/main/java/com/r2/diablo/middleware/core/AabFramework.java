package com.r2.diablo.middleware.core;

import android.content.res.Resources;

/**
 * Entry of the split (app bundle) framework. Split install is not part of this build yet, so the
 * framework stays uninstalled: no split resources are added and no loading page is shown.
 */
public class AabFramework {

    private static volatile AabFramework sInstance;

    public static AabFramework instance() {
        return sInstance;
    }

    /**
     * False until the split framework is installed.
     */
    public static boolean isInit() {
        return sInstance != null;
    }

    /**
     * Whether an interactive install shows the loading page while a split downloads; only once the
     * framework is installed.
     */
    public static boolean isShowLoading() {
        return isInit();
    }

    /**
     * Sees the application's resources before they are returned, to add installed splits to them;
     * with the framework uninstalled there is nothing to add.
     */
    public static void onApplicationGetResources(Resources resources) {
        if (!isInit() || resources == null) {
            return;
        }
    }
}
