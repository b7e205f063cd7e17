/*
 * Decides whether the app may draw overlay windows, and checks or restores its foreground state.
 * canDrawOverlays uses the platform API on Android 6.0 and later and a reflective checkOp call
 * below that. On one device brand it also requires that brand's permission provider to agree. The
 * foreground helpers route their activity manager and package manager calls through
 * PrivacyApiDelegate.
 */
package app.device;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import log.Logger2;
import app.prefs2.SdkEnvironment;
import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import java.util.List;

/**
 * 悬浮窗权限管理
 */
public class OverlayPermission {

    /**
     * 通过反射校验APPOP权限
     */
    public static boolean checkOpAllowed(Context context, int opSystemFuncCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // 4.4以下版本默认有权限
            return true;
        }
        // Calls checkOp with the op code, this process's uid and the package name. A
        // SecurityException means denied, while any other failure, such as a missing method, is
        // logged and counted as allowed.
        try {
            AppOpsManager appOpsMgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int opPerm = (int) AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class).invoke(appOpsMgr, opSystemFuncCode, Process.myUid(), context.getPackageName());
            return opPerm == AppOpsManager.MODE_ALLOWED;
        } catch (SecurityException e) {
            Logger2.warn(e);
            return false;
        } catch (Exception e) {
            Logger2.warn(e);
            return true;
        }
    }

    /**
     * 校验悬浮窗权限
     */
    public static boolean canDrawOverlays(Context context) {
        boolean hasPermission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasPermission = Settings.canDrawOverlays(context);
        } else {
            // Before Android 6.0 the app-op is checked with the fixed op code 24.
            hasPermission = checkOpAllowed(context, 24);
        }
        if ("vivo".equalsIgnoreCase(Build.BRAND)) {
            // The non-short-circuit & still runs the provider query when the first check has
            // failed; the result is true only if both checks pass.
            hasPermission = hasPermission & isVivoFloatWindowAllowed(context);
        }
        return hasPermission;
    }

    /**
     * 在vivo权限管理的数据库中查询悬浮窗权限
     */
    private static boolean isVivoFloatWindowAllowed(Context context) {
        // Starts true, so a missing provider, no row for the package, a missing column or any
        // exception all count as allowed. Only a row whose currentmode is non-zero denies.
        boolean result = true;
        String pkgName = context.getPackageName();
        final Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/float_window_apps");
        String selection = "pkgname = ?";
        String[] selectionArgs = new String[]{pkgName};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int currentmode = cursor.getInt(cursor.getColumnIndex("currentmode"));
                result = (currentmode == 0);
            }
        } catch (Exception e) {
            Logger2.warn(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns the top component only when the process named exactly like the package has
     * foreground importance and the newest task's top activity belongs to that package. It uses
     * the SDK's Application as its context, and throwables from the delegated calls propagate as
     * declared.
     */
    public static ComponentName getTopActivityComponent() throws Throwable {
        Context context = SdkEnvironment.getInstance().getApplication();
        final String packageName = context.getPackageName();

        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isAppOnForeground = false;
        List<RunningAppProcessInfo> processes = (List<RunningAppProcessInfo>)PrivacyApiDelegate.delegate(am, "getRunningAppProcesses"
                , new Object[0]);
        if (processes != null) {
            for (RunningAppProcessInfo process : processes) {
                if (packageName.equals(process.processName)) {
                    isAppOnForeground = process.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    break;
                }
            }
        }

        if (isAppOnForeground) {
            // Only the newest task is requested. With package "a.b" in front, a top activity
            // "a.b/.Main" is returned, while one from "c.d" gives null.
            List<RunningTaskInfo> tasks = (List<RunningTaskInfo>)PrivacyApiDelegate.delegate(am, "getRunningTasks", new Object[]{1}
            );
            if (null != tasks && tasks.size() > 0) {
                RunningTaskInfo taskInfo = tasks.get(0);
                if (null != taskInfo) {
                    if (null != taskInfo.topActivity && TextUtils.equals(packageName, taskInfo.topActivity.getPackageName())) {
                        return taskInfo.topActivity;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 当前过程是否处于前台运行
     */
    public static boolean hasTopActivity() throws Throwable {
        // Any throwable from getTopActivityComponent reaches the caller.
        return null != getTopActivityComponent();
    }

    /**
     * 让应用启动到前台
     * @throws Throwable
     */
    public static void launchApp() throws Throwable {
        try {
            Context context = SdkEnvironment.getInstance().getApplication();
            Intent intent = (Intent) PrivacyApiDelegate.delegate(context.getPackageManager(), "getLaunchIntentForPackage", new Object[]{context.getPackageName()});
            // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the Application
            // context rather than from an Activity. A null launch intent or a failed start throws
            // an Exception, which is caught and logged.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception e) {
            Logger2.warn(e);
        }
    }
}
