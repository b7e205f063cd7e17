/*
 * Process-wide singleton holding the host application's identity: context, pid, uid, package name,
 * process name and type, debuggable flag and main thread. setup must run once per process before
 * the getters return real data; until then most fields are null, zero or false, and getContext
 * throws unless attachApplication already supplied a context. setup classifies the process by
 * stripping the package name from the process name and matching the suffix. It then opens a
 * ConditionVariable so waitSetup callers on other threads can block until setup has finished.
 */
package com.calvitia.sdk.context;

import android.app.ActivityManager;
import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calvitia.sdk.compat.ProcessNameCompat;
import com.calvitia.sdk.logger.AppLogger;

import java.lang.reflect.Method;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 核心上下文配置
 */
public final class HostContext {

    public static final String PROCESS_NAME_MAIN = "main";
    public static final String PROCESS_NAME_SERVER = ":server";
    /*
     * static instance holder
     */
    public static class Holder {
        /**
         * Built by the holder-class idiom on the first Holder.get, which also creates the
         * main-looper Handler.
         */
        private static final HostContext INSTANCE = new HostContext();

        private Holder() {}

        public static HostContext get() {
            return INSTANCE;
        }
    }

    /**
     * Tries Application.getProcessName on API 28+, else the hidden
     * ActivityThread.currentProcessName by reflection, then ProcessNameCompat, then the
     * running-process list; the result may still be null.
     */
    private static String resolveProcessName(Context context) {
        String processName = null;
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                processName = android.app.Application.getProcessName();
            }else {
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                Method method = activityThread.getDeclaredMethod("currentProcessName");
                method.setAccessible(true);
                processName = (String) method.invoke(null);
            }
        } catch (Exception e) {
            AppLogger.e(e);
        }
        if (TextUtils.isEmpty(processName)) {
            processName = ProcessNameCompat.getProcessName();
        }
        // fall back to the running process list
        if (TextUtils.isEmpty(processName)) {
            try {
                final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
                if (processInfoList != null) {
                    int myPid = android.os.Process.myPid();
                    for (ActivityManager.RunningAppProcessInfo process : processInfoList) {
                        if (process.pid == myPid) {
                            processName = process.processName;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                AppLogger.e(e);
            }
        }
        return processName;
    }

    public static void attachApplication(android.app.Application application){
        // A null application is ignored, keeping any context already set.
        if(application != null) {
            Holder.get().appContext = application;
        }
    }
    /**
     * 获得应用上下文
     */
    public static Context getContext(){
        Context context = Holder.get().appContext;
        if(context == null) {
            // The message starts with the pid so logs show which process lacked a context.
            throw new IllegalArgumentException(android.os.Process.myPid() + " applicationContext is null.");
        }
        return context;
    }

    /**
     * 获得主线程Handler*/
    public static Handler getMainHandler() {
        return Holder.get().mainHandler;
    }

    /**
     * 获得主线程*/
    public static ActivityThread getMainThread() {
        return Holder.get().mainThread;
    }

    public static String getPackageName() {
        return Holder.get().packageName;
    }

    public static int getPid() {
        return Holder.get().pid;
    }

    public static String getProcessName() {
        return Holder.get().processName;
    }

    public static ProcessType getProcessType() {
        return Holder.get().processType;
    }

    public static int getTargetSdkVersion() {
        // Reads live ApplicationInfo on each call, so it throws just like getContext before a
        // context is set.
        ApplicationInfo applicationInfo = getContext().getApplicationInfo();
        return applicationInfo.targetSdkVersion;
    }

    public static int getUid() {
        return Holder.get().uid;
    }

    public static boolean isAppProcess() {
        return ProcessType.APP == Holder.get().processType;
    }

    public static boolean isDebuggable() {
        return Holder.get().debuggable;
    }

    public static boolean isMainProcess() {
        return ProcessType.MAIN == Holder.get().processType;
    }

    public static boolean isServerProcess() {
        return ProcessType.SERVER == Holder.get().processType;
    }

    public static boolean isSetup() {
        return Holder.get().setupDone;
    }

    public static boolean isUndefinedProcess() {
        return ProcessType.UNDEFINED == Holder.get().processType;
    }

    public static void setup(Context context) {
        try {
            HostContext env = Holder.get();
            // Repeat calls return at once; only the first completed setup fills the fields.
            if(env.setupDone){
                return;
            }
            // The lock exists before any field is filled, so a waitSetup caller that sees it
            // blocks until open below.
            env.setupLock = new ConditionVariable();
            env.appContext = context;
            env.pid = android.os.Process.myPid();
            env.uid = android.os.Process.myUid();
            env.packageName = context.getPackageName();
            final String processNameTmp = resolveProcessName(context);
            // A null name becomes "", so the replace and the pattern match below never see null.
            final String processName = processNameTmp == null ? "" : processNameTmp;
            env.processName = processName;
            // Removing the package name leaves the suffix: with package com.a, process
            // com.a:server gives ":server" and com.a:vlapp1f gives ":vlapp1f".
            final String tmpVal = processName.replace(env.packageName, "");
            // Compared with the raw name, so a null process name is never MAIN.
            if(env.packageName.equals(processNameTmp)) {
                env.processType = ProcessType.MAIN;
            }else if(PROCESS_NAME_SERVER.equals(tmpVal)) {
                env.processType = ProcessType.SERVER;
            }else if(Pattern.matches(":vlapp[A-Fa-f0-9]+$", tmpVal)){//:vlapp{n}
                env.processType = ProcessType.APP;
            }else{
                env.processType = ProcessType.UNDEFINED;
            }
            env.mainThread = ActivityThread.currentActivityThread();
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            env.debuggable = (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            AppLogger.d("AppContext setup " + env);
            env.setupDone = true;
            // If any step above throws, the exception is only printed, setupDone stays false and
            // the lock stays closed, so a later setup call runs again.
            env.setupLock.open();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private Context appContext;
    private final Handler mainHandler;
    private ActivityThread mainThread;
    private int uid;
    private int pid;
    private String packageName;
    private String processName;
    private ProcessType processType;
    private boolean debuggable;
    private boolean setupDone;
    private ConditionVariable setupLock;


    private HostContext() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public String toString() {
        return "context=" + appContext +
                ", uid=" + uid +
                ", pid=" + pid +
                ", packageName='" + packageName + '\'' +
                ", processName='" + processName + '\'' +
                ", processType=" + processType +
                ", debuggable=" + debuggable +
                ", mainThread=" + mainThread +
                '}';
    }

    /**
     * Returns at once on the main thread or when setup has not yet created the lock; otherwise
     * blocks until setup opens it.
     */
    public void waitSetup() {
        if (Looper.myLooper() == Looper.getMainLooper())
            return;
        // Read into a local so the null check and block act on the same object.
        ConditionVariable lock = setupLock;
        if (lock != null) {
            lock.block();
        }
    }
}
