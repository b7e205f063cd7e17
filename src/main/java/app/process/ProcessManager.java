/*
 * Works out once which of the app's known processes is running this code: the main process, or the
 * process named with the :channel or :afu_preload suffix. Later queries are answered from that
 * cached type. getInstance computes the type before publishing the singleton. computeProcessType
 * first matches the current process name and falls back to scanning running processes by pid.
 * Separate helpers report whether the app's task is in the foreground and find the main process
 * pid.
 */
package app.process;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import java.lang.reflect.Method;
import java.util.List;

import account.config.AccountConfig;
import log.Logger2;
import app.prefs2.SdkEnvironment;

public class ProcessManager {

    private static final int PROCESS_TYPE_MAIN = 1;
    private static final int PROCESS_TYPE_SECONDARY = 2;
    private static final int PROCESS_TYPE_CHANNEL = 3;
    private static final int PROCESS_TYPE_AFU_PRELOAD = 4;
    private static final int PROCESS_TYPE_UNKNOWN = -1;

    /**
     * These names are fixed at class initialisation from AccountConfig.packageName. The other two
     * append the package:name suffix form Android gives to named secondary processes.
     */
    private static final String MAIN_PROCESS_NAME = AccountConfig.packageName;
    private static final String CHANNEL_PROCESS_NAME = MAIN_PROCESS_NAME + ":channel";
    private static final String PRELOAD_PROCESS_NAME = MAIN_PROCESS_NAME + ":afu_preload";

    /**
     * Cached result of computeProcessType; it stays UNKNOWN when no known process matched.
     */
    private int processType = PROCESS_TYPE_UNKNOWN;

    /**
     * Empty means not yet derived; getProcessName fills it from the cached type.
     */
    private String cachedProcessName = "";

    private static volatile ProcessManager instance = null;

    public static ProcessManager getInstance() {
        if (instance == null) {
            synchronized (ProcessManager.class) {
                if (instance == null) {
                    // The type is resolved on a local object before assignment to the volatile
                    // field, so no thread can obtain an instance whose type is still unresolved.
                    ProcessManager manager = new ProcessManager();
                    manager.resolveProcessType();
                    instance = manager;
                }
            }
        }
        return instance;
    }

    private ProcessManager() {
    }

    private int resolveProcessType() {
        // Computes only while the type is unknown; getInstance ignores the return value and relies
        // on the field.
        if (processType == PROCESS_TYPE_UNKNOWN) {

            processType = computeProcessType();
        }

        return processType;
    }

    public static boolean isAppInForeground() throws Throwable {
        boolean result = false;
        try {
            Context context = SdkEnvironment.getInstance().getApplication();
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskList = (List<ActivityManager.RunningTaskInfo>)
                    PrivacyApiDelegate.delegate(manager, "getRunningTasks", new Object[]{1});

            if (taskList != null && taskList.size() > 0) {
                String packageName = context.getPackageName();

                if (taskList.get(0).baseActivity.getPackageName().equals(packageName)) {
                    result = true;
                }
            }
        } catch (Exception e) {
            Logger2.logThrowable(e);
        } catch (OutOfMemoryError e) {
            Logger2.logThrowable(e);
        }

        return result;
    }

    public int computeProcessType() {
        try {
            String currentProcessName = null;
            try {
                currentProcessName = getCurrentProcessName();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A non-empty name decides on its own: one that matches none of the three names
            // returns UNKNOWN without the process-list fallback. The fallback runs only for a null
            // or empty name.
            if (!TextUtils.isEmpty(currentProcessName)) {
                if (MAIN_PROCESS_NAME.equals(currentProcessName)) {
                    return PROCESS_TYPE_MAIN;
                } else if (CHANNEL_PROCESS_NAME.equals(currentProcessName)) {
                    return PROCESS_TYPE_CHANNEL;
                } else if (PRELOAD_PROCESS_NAME.equals(currentProcessName)) {
                    return PROCESS_TYPE_AFU_PRELOAD;
                } else {
                    return PROCESS_TYPE_UNKNOWN;
                }
            }
            Context context = SdkEnvironment.getInstance().getApplication();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> infos = (List<ActivityManager.RunningAppProcessInfo>)
                    PrivacyApiDelegate.delegate(am, "getRunningAppProcesses", new Object[0]);

            if (infos == null) {
                Logger2.log("process_infos_null```");

            } else {
                //根据进程的信息获取当前进程的类型
                for (ActivityManager.RunningAppProcessInfo rapi : infos) {
                    // An entry counts only when its pid is this process's pid, and the loop
                    // returns at the first such match.
                    if (MAIN_PROCESS_NAME.equals(rapi.processName)) {
                        if (rapi.pid == android.os.Process.myPid()) {
                            return PROCESS_TYPE_MAIN;
                        }

                    } else if (CHANNEL_PROCESS_NAME.equals(rapi.processName)) {
                        if (rapi.pid == android.os.Process.myPid()) {
                            return PROCESS_TYPE_CHANNEL;
                        }
                    } else if (PRELOAD_PROCESS_NAME.equals(rapi.processName)) {
                        if (rapi.pid == android.os.Process.myPid()) {
                            return PROCESS_TYPE_AFU_PRELOAD;
                        }
                    }
                }
            }
            return PROCESS_TYPE_UNKNOWN;
        } catch (Throwable e) {
            // Any throwable from the fallback, checked or not, leaves unchanged through
            // sneakyThrow.
            throw sneakyThrow(e);
        }
    }

    public String getProcessName() {
        // With an unknown type nothing is cached, and an empty string is returned on every call.
        // The name comes from the cached type, not from the operating system.
        if (TextUtils.isEmpty(cachedProcessName)) {
            if (isMainProcess()) {
                cachedProcessName = MAIN_PROCESS_NAME;
            } else if (isChannelProcess()) {
                cachedProcessName = CHANNEL_PROCESS_NAME;
            } else if (isPreloadProcess()) {
                cachedProcessName = PRELOAD_PROCESS_NAME;
            }
        }
        return cachedProcessName;
    }

    public String getCurrentProcessName() {
        String currentProcessName = "";

        // From API 28 the platform method gives the name directly. Older releases call a static
        // method of ActivityThread through reflection, using currentPackageName below API 18. Any
        // reflection failure leaves the empty string, which sends computeProcessType to its
        // fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            currentProcessName = Application.getProcessName();
        } else {
            try {
                Class clazz = Class.forName("android.app.ActivityThread");
                String methodName = "currentProcessName";
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    methodName = "currentPackageName";
                }
                Method m = clazz.getDeclaredMethod(methodName);
                currentProcessName = (String) m.invoke(null);
            } catch (Exception e) {
                // 反射失败时返回空字符串
            }
        }
        return currentProcessName;
    }

    public int getMainProcessPid() throws Throwable {

        // Outside the main process, the first running entry named like the main process gives the
        // pid. The result is -1 when no entry matches or no process list is returned.
        if (isMainProcess()) {
            return android.os.Process.myPid();
        }


        Context context = SdkEnvironment.getInstance().getApplication();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = (List<ActivityManager.RunningAppProcessInfo>)
                PrivacyApiDelegate.delegate(am, "getRunningAppProcesses", new Object[0]);
        if (infos == null) {
            Logger2.log("process_infos_null```");

        } else {
            for (ActivityManager.RunningAppProcessInfo rapi : infos) {
                if (MAIN_PROCESS_NAME.equals(rapi.processName)) {
                    return rapi.pid;
                }
            }
        }

        return -1;
    }

    public boolean isPreloadProcess() {
        return processType == PROCESS_TYPE_AFU_PRELOAD;
    }

    public boolean isMainProcess() {
        return processType == PROCESS_TYPE_MAIN;
    }

    public boolean isChannelProcess() {
        return processType == PROCESS_TYPE_CHANNEL;
    }

    // 不声明受检异常，原样重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates unchanged. At the call
        // site T is inferred as RuntimeException, which lets computeProcessType omit a throws
        // clause; the throw written there only marks the branch as ending.
        throw (T) thrown;
    }
}
