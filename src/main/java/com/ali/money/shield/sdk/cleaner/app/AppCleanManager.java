// Stand-in for the money-shield cleaner SDK: memory and cache cleaning. Only what the system lets an app do:
// background processes of other apps are ended, and this app's own caches are emptied.
package com.ali.money.shield.sdk.cleaner.app;

import android.app.ActivityManager;
import android.content.Context;

import com.ali.money.shield.sdk.cleaner.core.JunkData;

import java.io.File;
import java.util.List;

public class AppCleanManager {
    public static void cleanMemory(Context context, List<AppInfo> apps) {
        if (context == null || apps == null) return;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return;
        for (AppInfo app : apps) {
            if (app != null && app.mPkgName != null && !app.mPkgName.equals(context.getPackageName())) {
                am.killBackgroundProcesses(app.mPkgName);
            }
        }
    }

    /** empties the cache folders of this app; returns the bytes freed */
    public static long clearAllCacheData(Context context) {
        if (context == null) return 0;
        long freed = JunkData.deleteContent(context.getCacheDir());
        File external = context.getExternalCacheDir();
        if (external != null) freed += JunkData.deleteContent(external);
        return freed;
    }
}
