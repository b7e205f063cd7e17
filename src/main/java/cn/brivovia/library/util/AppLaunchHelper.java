/*
 * Static helpers that launch other apps, open URLs, send package-targeted broadcasts, start
 * uninstalls and report on the current process. Each method stands alone, keeps no state, and
 * catches its own failures, logging them through Logger2 and sometimes showing a toast instead of
 * throwing. uninstallApp is the only method that calls another one with real work: it uses
 * getSystemHandlerPackage to pin its delete intent to a system package.
 */
package cn.brivovia.library.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import cn.brivovia.library.base.R;

import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

import log.Logger2;
import lombok.SneakyThrows;

public class AppLaunchHelper {

    /**
     * 获取当前进程名
     */
    public static String getProcessName(Context context) {
        // Two lookups are tried in order: first the running-process list is matched against our
        // pid, and then /proc/<pid>/cmdline is read if that gave nothing. The result is null when
        // both fail.
        int pid = android.os.Process.myPid();
        String processName = null;
        try {
            // The ActivityManager call goes through PrivacyApiDelegate.delegate by method name
            // rather than being called directly. Any Throwable from it is logged, and the fallback
            // below still runs.
            List<ActivityManager.RunningAppProcessInfo> l = (List<ActivityManager.RunningAppProcessInfo>) PrivacyApiDelegate.delegate((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE), "getRunningAppProcesses", new Object[0]);
            if (l != null) {
                for (ActivityManager.RunningAppProcessInfo info : l) {
                    if (info != null && info.pid == pid) {
                        processName = info.processName;
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            Logger2.warn(e);
        }

        // An empty result, not only a null one, starts the /proc fallback.
        if (TextUtils.isEmpty(processName)) {
            BufferedReader in = null;
            try {
                File path = new File("/proc/" + pid + "/cmdline");
                in = new BufferedReader(new FileReader(path));
                // Only the first line of cmdline is taken as the name.
                processName = in.readLine();
                if (!TextUtils.isEmpty(processName)) {
                    processName = processName.replace("", "");
                }
            } catch (Throwable throwable) {
                Logger2.warn(throwable);
            } finally {
                // Runs whether or not the read succeeded, so the reader is closed even after an
                // exception.
                IoUtils.closeQuietly(in);
            }
        }
        return processName;
    }

    /**
     * 返回能处理该Intent的系统应用包名（不包括本应用）
     */
    public static String getSystemHandlerPackage(Context context, Intent intent) {
        try {
            String ninePackageName = context.getPackageName();
            // The first match in resolver order wins, so when several system apps can handle the
            // intent, the one returned depends on this list's order.
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
            if (list != null) {
                for (ResolveInfo ri : list) {
                    if (ri != null && ri.activityInfo != null && ri.activityInfo.applicationInfo != null) {
                        if (!TextUtils.equals(ninePackageName, ri.activityInfo.packageName)) {
                            // The app must carry FLAG_SYSTEM. A non-system handler is skipped even
                            // if it is the only match, and the method then returns null.
                            if ((ri.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                                return ri.activityInfo.packageName;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger2.warn(e);
        }
        return null;
    }

    /**
     * 应用是否在前台
     */
    public static boolean isAppInForeground() {
        Lifecycle.State state = ProcessLifecycleOwner.get().getLifecycle().getCurrentState();
        // True for both STARTED and RESUMED, so an app that is visible but not focused counts as
        // foreground.
        boolean result = state.isAtLeast(Lifecycle.State.STARTED);
        Logger2.debug("" + state.name() + "" + result);
        return result;
    }

    /**
     * 启动指定应用
     *
     * @param packageName 待启动应用的包名
     */
    public static void launchApp(Context context, String packageName) {
        // The success flag from launchAppWithExtras is dropped.
        launchAppWithExtras(context, packageName, null);
    }

    /**
     * 启动指定应用
     *
     * @param packageName 待启动应用的包名
     */
    @SneakyThrows
    public static boolean launchAppWithExtras(Context context, String packageName, Bundle bundle) {
        boolean success = false;
        // An empty or null package name returns false at once, without a toast.
        if (!TextUtils.isEmpty(packageName)) {
            try {
                Intent intent = (Intent) PrivacyApiDelegate.delegate(context.getPackageManager(), "getLaunchIntentForPackage", new Object[]{packageName});
                if (intent != null) {
                    // NEW_TASK lets startActivity work from a non-Activity context.
                    // RESET_TASK_IF_NEEDED brings an existing task of that app back in its reset
                    // state.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    // Clears any package restriction, so the intent is targeted by its component
                    // alone.
                    intent.setPackage(null);
                    if (bundle != null) {
                        intent.putExtras(bundle);
                    }
                    context.startActivity(intent);
                    // Set only after startActivity returns. A throw from startActivity leaves this
                    // false and shows the failure toast.
                    success = true;
                } else {
                    ToastUtils.showAppShortMessage("");
                }
            } catch (Exception e) {
                ToastUtils.showAppShortMessage("启动游戏失败");
                Logger2.warn(e);
            }
        }
        return success;
    }

    /**
     * 按照指定URL打开网页
     */
    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // Needed because the context may not be an Activity. A missing browser or a malformed
            // URI only produces a log line.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger2.warn(e);
        }
    }

    /**
     * 发送广播
     */
    public static void sendBroadcastToPackage(Context context, String packageName, String action, Bundle bundle) {
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(action)) {
            try {
                Intent intent = new Intent(action);
                // Limits delivery to receivers in that one package. Nothing is sent if the package
                // or the action is empty.
                intent.setPackage(packageName);
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                context.sendBroadcast(intent);
            } catch (Exception e) {
                Logger2.warn(e);
            }
        }
    }

    /**
     * 卸载应用
     */
    public static void uninstallApp(Context context, String packageName) {
        // Builds the system delete request for the package as a "package:" URI.
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", packageName, null));
        String handlerPackage = getSystemHandlerPackage(context, intent);
        // When no system handler is found this is null, which leaves the intent open to any app
        // that handles delete.
        intent.setPackage(handlerPackage);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger2.warn(e);
            // Shown only when startActivity throws, for example when no activity resolves the
            // intent.
            ToastUtils.showAppShortToast(R.string.txt_delete_pkg_fail_tip);
        }
    }


}
