/*
 * Reads package details from the PackageManager and files-directory paths, catching lookup
 * failures and returning an empty, null, false or placeholder result. getCachedVersionName keeps
 * this app's version name in a public static field after the first lookup, so later calls return
 * it without asking the PackageManager again.
 */
package cn.brivovia.library.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;

import log.Logger2;

public class PackageInfoHelper {

    /**
     * Shared cache for getCachedVersionName. It is null until the first call and then holds the
     * version name, or "" when that name was empty.
     */
    public static String cachedVersionName;

    public static String getFilesDirPath(Context context) {
        String path = null;

        if (context != null) {
            try {
                File attachmentDir = context.getFilesDir();
                // When getFilesDir gives null, the path is built from the app's data directory
                // plus "/files". The result is null for a null context or a failure.
                if (attachmentDir == null) {
                    ApplicationInfo pInfo = context.getApplicationInfo();
                    if (pInfo != null) {
                        path = pInfo.dataDir + "/files";
                    }
                } else {
                    path = attachmentDir.getPath();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return path;
    }

    /**
     * 获取 PackageInfo
     *
     * @param flags   : PackageManager.GET_GIDS, PackageManager.GET_SIGNATURES
     */
    public static PackageInfo getPackageInfo4(Context context, int flags) {
        PackageInfo packageInfo = null;
        try {
            PackageManager packageMgr = context.getPackageManager();
            // Looks up this app's own package; a failed lookup is logged and returns null.
            packageInfo = packageMgr.getPackageInfo(context.getPackageName(),
                    flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * 根据包名获取指定应用的versionName
     */
    public static String getVersionNameByPackage(Context context, String pkgname) {
        // Returns "" when the package is not found, and passes on the package's own versionName,
        // which may be null, when it is.
        String versionName = "";

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(pkgname, 0);

            if (packageInfo != null) {
                versionName = packageInfo.versionName;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * 获取apk的版本名称。
     */
    public static String getCachedVersionName(Context context) {
        if (cachedVersionName == null && context != null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                // The flags value is passed to the PackageManager unchanged.
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 16384);
                cachedVersionName = packageInfo.versionName;
            } catch (Exception e) {
                // On failure the placeholder is returned without being cached, so the next call
                // tries again.
                return "unknown version";
            }
        }
        // A null or empty result is stored as "", so later calls skip the lookup. This includes a
        // first call with a null context.
        if (TextUtils.isEmpty(cachedVersionName)) {
            cachedVersionName = "";
        }
        return cachedVersionName;
    }


    /**
     * 判断指定包名的应用是否安装
     *
     * @return true 应用是否安装 false
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean bInstalled = false;
        PackageManager pm = null;
        try {
            pm = context.getPackageManager();
            // An unknown package makes getPackageInfo throw, which is logged and reported as
            // false.
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            if (info != null) {
                bInstalled = true;
            }
        } catch (Exception e) {
            Logger2.warn(e);
        }
        return bInstalled;
    }
}
