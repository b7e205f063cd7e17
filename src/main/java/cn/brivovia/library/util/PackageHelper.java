/*
 * Utilities for querying installed packages and APK archives, reading this app's own metadata and
 * version, extracting app icons as bitmaps, and starting other apps. Lookup methods share one
 * convention: on failure they log and return a sentinel such as null, 0, -1 or "" rather than
 * throwing. Launching works through two paths. launchApp and launchWithAction build an intent in
 * buildLaunchIntent, using either an explicit action or the package's launch intent.
 * launchLauncherActivity instead resolves the MAIN/LAUNCHER activity itself and starts it by
 * component. isAppInstalled and getInstalledVersionCode both depend on getPackageInfo3 returning
 * null for missing packages.
 */
package cn.brivovia.library.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import java.util.List;

import log.Logger2;
import lombok.SneakyThrows;

/**
 * 本地应用包的帮助类
 */
public class PackageHelper {

    /**
     * 完成应用的所有任务
     */
    public static void finishAppTasks(Context context) {
        // On API 21 and later, every task of this app is finished and removed, and the method
        // returns. If that API is absent, the ActivityManager is null or there are no tasks, it
        // falls back to finishing the context when it is an Activity, and otherwise does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.AppTask> appTaskList = am.getAppTasks();
                if (!appTaskList.isEmpty()) {
                    for (ActivityManager.AppTask task : appTaskList) {
                        task.finishAndRemoveTask();
                    }
                    return;
                }
            }
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * 构建用于打开本地App的Intent；未指定Action时使用包的启动Intent
     *
     * @param packageName 包名
     * @param action      Action标识
     * @param data        Action对应的Data
     */
    @SneakyThrows
    private static Intent buildLaunchIntent(Context context, String packageName, String action, String data) {
        Intent intent = null;
        // A non-null action produces an action intent, optionally limited to packageName. A null
        // action ignores data and uses the package's own launch intent, which can be null when the
        // package has none.
        if (action != null) {
            intent = new Intent(action);
            if (data != null) {
                try {
                    // A URI parse failure is swallowed, so the intent is still returned without
                    // data.
                    intent.setData(Uri.parse(data));
                } catch (Exception e) {
                }
            }
            if (packageName != null) {
                intent.setPackage(packageName);
            }
        } else {
            intent = (Intent) PrivacyApiDelegate.delegate(context.getPackageManager(), "getLaunchIntentForPackage", new Object[]{packageName});
        }
        return intent;
    }

    /**
     * 获取未安装的apk的版本号,任意的apk路径，可以是未安装的路径<br/>
     * 使用 {@link android.content.pm.PackageManager#getPackageArchiveInfo(String, int) }获取未安装apk的信息
     */
    public static int getArchiveVersionCode(Context context, String apkPath) {
        // Parses the APK file without installing it. Returns 0 when the file cannot be parsed,
        // which callers cannot tell apart from a real version code of 0.
        PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (pi != null) {
            return pi.versionCode;
        }
        return 0;
    }

    /**
     * 获取未安装的apk的版本号名称,任意的apk路径，可以是未安装的路径
     */
    public static String getArchiveVersionName(Context context, String apkPath) {
        PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (pi != null) {
            // Can still be null if the archive parses but declares no version name. "" is returned
            // only for an unreadable archive.
            return pi.versionName;
        }
        return "";
    }

    /**
     * 获取指定包的版本号
     *
     * @return 版本号; 未安装的情况下返回 0
     */
    public static int getInstalledVersionCode(Context context, String packageName) {
        // Empty names and uninstalled packages both give null from getPackageInfo3, and so both
        // give 0 here.
        PackageInfo pi = getPackageInfo3(context, packageName);
        if (pi != null) {
            return pi.versionCode;
        }
        return 0;
    }

    /**
     * 获取指定应用的图标；失败时返回null
     */
    public static synchronized Bitmap getAppIcon(Context context, String packageName) {
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            Drawable icon = pm.getApplicationIcon(pm.getApplicationInfo(packageName, 0));
            // Adaptive icons are not BitmapDrawables, so they are flattened by drawing the
            // background and then the foreground over it into a new ARGB_8888 bitmap at the icon's
            // intrinsic size.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && icon instanceof AdaptiveIconDrawable) {
                Drawable[] layers = new Drawable[2];
                layers[0] = ((AdaptiveIconDrawable) icon).getBackground();
                layers[1] = ((AdaptiveIconDrawable) icon).getForeground();

                LayerDrawable layerDrawable = new LayerDrawable(layers);

                Bitmap bitmap = Bitmap.createBitmap(layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                layerDrawable.draw(canvas);
                return bitmap;
            }
            // Any other non-bitmap drawable throws ClassCastException here. Like a missing
            // package, that is caught and turned into null.
            return ((BitmapDrawable) icon).getBitmap();
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static String getMetaDataString(Context context, String metaDataKey) {
        // A null key is rejected before any lookup, and null is returned.
        if (metaDataKey == null) {
            Logger2.warn("Argument 'metaDataKey' should not be null!");
            return null;
        }
        String metaData = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // When the manifest has no meta-data block, metaData is null. The resulting exception
            // is caught, so the method returns null, as it does for a missing key.
            metaData = appInfo.metaData.getString(metaDataKey);
        } catch (Exception e) {
            Logger2.warn("Exception on getMetaData(), key: %s", metaDataKey);
            Logger2.warn(e);
        }
        return metaData;
    }

    public static PackageInfo getOwnPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        try {
            String packageName = context.getPackageName();
            // Queries this app's own package with GET_META_DATA. Returns null if the lookup
            // throws.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return packageInfo;
    }

    /**
     * 得到包的信息
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 包的信息
     */
    public static PackageInfo getPackageInfo3(Context context, String packageName) {
        // An empty name skips the lookup. A package that is not installed throws
        // NameNotFoundException, which is logged and gives null.
        if (!TextUtils.isEmpty(packageName)) {
            try {
                return context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (Exception e) {
                Logger2.warn(e);
            }
        }
        return null;
    }

    public static int getVersionCode(Context context) {
        // -1 marks failure, unlike getInstalledVersionCode, which uses 0.
        int ret = -1;
        try {
            ret = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Logger2.warn(e);
            return ret;
        }
        return ret;
    }

    public static String getVersionName(Context context) {
        // Null marks failure.
        String ret = null;
        try {
            ret = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Logger2.warn(e);
        }
        return ret;
    }

    /**
     * @param context     context
     * @param packageName 包名
     * @return 包名所对应的应用已安装时为TRUE
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // Empty or null names report not installed.
        PackageInfo pi = getPackageInfo3(context, packageName);
        return pi != null;
    }

    /**
     * 通过包名打开本地应用
     *
     * @param context     context
     * @param packageName 需要打开的应用程序包名
     * @return 是否打开成功
     */
    public static boolean launchApp(Context context, String packageName) {
        // A null action makes buildLaunchIntent use the package's launch intent.
        return launchWithAction(context, packageName, null, null);
    }

    /**
     * 按照指定Action启动应用启动应用
     *
     * @param context     context
     * @param packageName 包名
     * @param action      应用可以接收的Action
     * @param data        Action对应的Data
     * @return 是否打开成功
     */
    public static boolean launchWithAction(Context context, String packageName, String action, String data) {
        boolean success = false;
        Intent intent = buildLaunchIntent(context, packageName, action, data);
        if (intent != null) {
            try {
                // setFlags replaces every flag already on the intent, including any set on the
                // launch intent, leaving only NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                success = true;
            } catch (Exception e) {
                // Any start failure, such as no matching activity, is swallowed without a log and
                // reported only as false.
                success = false;
            }
        }
        return success;
    }

    /**
     * 启动应用的Launcher Activity，即启动指定应用的主Activity
     */
    public static void launchLauncherActivity(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A package that is not installed ends the call silently, with only a printed stack trace.
        if (null == packageInfo) return;

        String pkgName, className;
        try {
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(packageInfo.packageName);

            List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(resolveIntent, 0);
            // Takes the first resolved launcher activity. An empty list throws
            // NoSuchElementException, which the catch below logs.
            ResolveInfo resolveInfo = resolveInfoList.iterator().next();
            if (resolveInfo != null) {
                pkgName = resolveInfo.activityInfo.packageName;
                // 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
                className = resolveInfo.activityInfo.name;
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                ComponentName cn = new ComponentName(pkgName, className);
                intent.setComponent(cn);
                // NEW_TASK is added only for non-Activity contexts, because startActivity from an
                // Activity can reuse its task.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // These flags bring an existing task of the app forward, reset if needed, instead
                // of stacking a fresh copy of its main activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }
}
