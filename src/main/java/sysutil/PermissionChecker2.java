/*
 * Permission and app-state checks. canDrawOverlays uses the overlay setting on Android 6.0 and
 * later, or an app-op check before that. On one device brand it also requires that brand's own
 * permission record to allow the overlay. getTopActivity finds the app's process and, only if that
 * process is foreground, asks for the single top task; isAppInForeground depends on it. Process,
 * task and launch-intent lookups go through PrivacyApiDelegate by method name rather than calling
 * the framework directly.
 */
package sysutil;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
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

import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import java.lang.reflect.Method;
import java.util.List;

import log.Logger2;

import app.prefs2.SdkEnvironment;

/**
 * 权限检测相关的辅助函数
 *
 */
public class PermissionChecker2 {

    /**
     * 检测appops权限位
     *
     * @param op op权限对应的常量
     */
    public static boolean checkAppOp(Context context, int op) {
        // Before KitKat there is no AppOpsManager, so the op is assumed granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }

        try {
            AppOpsManager appOpsManager =
                    (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // checkOp(int, int, String) is hidden, hence the reflection. Only MODE_ALLOWED counts
            // as granted, so ignored, errored or default modes return false.
            Method checkOp = AppOpsManager.class.getDeclaredMethod(
                    "checkOp", int.class, int.class, String.class);
            int value = (int) checkOp.invoke(
                    appOpsManager, op, Process.myUid(), context.getPackageName());
            return value == AppOpsManager.MODE_ALLOWED;
        } catch (SecurityException e) {
            Logger2.logException(e);
            return false;
        } catch (Exception e) {
            Logger2.logException(e);
            return true;
        }
    }

    /**
     * 是否可以使用悬浮窗
     * <p>
     * 6.0及以上使用系统API判断
     * 6.0以下使用APPOPS
     */
    public static boolean canDrawOverlays(Context context) {
        boolean canFloatWindow;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            canFloatWindow = Settings.canDrawOverlays(context);
        } else {
            // 24 即 OP_SYSTEM_ALERT_WINDOW
            canFloatWindow = checkAppOp(context, 24);
        }

        // 适配vivo 机型
        if ("vivo".equalsIgnoreCase(Build.BRAND)) {
            // The brand check only narrows the result: it can turn true into false but never
            // grants access that the system check refused.
            canFloatWindow &= isVivoFloatWindowAllowed(context);
        }
        return canFloatWindow;
    }

    /**
     * 适配部分vivo 机型
     */
    private static boolean isVivoFloatWindowAllowed(Context context) {
        String pkgName = context.getPackageName();
        Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/float_window_apps");
        String selection = "pkgname = ?";
        String[] selectionArgs = new String[]{pkgName};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
            // Only mode 0 in the first matching row counts as allowed. No row, a null cursor or a
            // failed query returns true, which leaves the system result unchanged.
            if (cursor != null && cursor.moveToFirst()) {
                int currentmode = cursor.getInt(cursor.getColumnIndex("currentmode"));
                return currentmode == 0;
            }
        } catch (Exception e) {
            Logger2.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return true;
    }

    /**
     * 获取应用最上层的Activity
     *
     * @return 顶层的Activity，应用不在前台时为null
     */
    public static ComponentName getTopActivity() throws Throwable {
        Context context = SdkEnvironment.getInstance().getApplication();
        String packageName = context.getPackageName();
        ActivityManager am = (ActivityManager) context
                .getSystemService(android.content.Context.ACTIVITY_SERVICE);

        boolean isAppForeground = false;
        List<RunningAppProcessInfo> runningAppProcessInfoList =
                (List<RunningAppProcessInfo>) PrivacyApiDelegate.delegate(am, "getRunningAppProcesses", new Object[0]);
        if (runningAppProcessInfoList != null) {
            for (RunningAppProcessInfo processInfo : runningAppProcessInfoList) {
                if (packageName.equals(processInfo.processName)) {
                    // 只判断第一个同名进程
                    isAppForeground = processInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    break;
                }
            }
        }

        // Tasks are queried only when the process is foreground, with a limit of one, so just the
        // top task is checked, and it must belong to this package.
        if (isAppForeground) {
            List<ActivityManager.RunningTaskInfo> taskInfoList =
                    (List<ActivityManager.RunningTaskInfo>)
                            PrivacyApiDelegate.delegate(am, "getRunningTasks", new Object[]{1});
            if (taskInfoList != null && taskInfoList.size() > 0) {
                ActivityManager.RunningTaskInfo info = taskInfoList.get(0);
                if (info != null && info.topActivity != null
                        && TextUtils.equals(packageName, info.topActivity.getPackageName())) {
                    return info.topActivity;
                }
            }
        }
        return null;
    }

    /**
     * 判断当前应用是否位于前台
     */
    public static boolean isAppInForeground() throws Throwable {
        // 通过最前台的Activity判断
        ComponentName activity = getTopActivity();
        // Also false when the process is foreground but the task list is empty or its top activity
        // belongs to another package.
        return activity != null;
    }

    /**
     * 重启应用
     */
    public static void restartApp() throws Throwable {
        try {
            Context context = SdkEnvironment.getInstance().getApplication();
            Intent i = (Intent) PrivacyApiDelegate.delegate(context.getPackageManager(),
                    "getLaunchIntentForPackage",
                    new Object[]{context.getPackageName()});
            // The application context is not an Activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK. A null launch intent fails here with an exception that is
            // caught and logged. The running process is not ended.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

}
