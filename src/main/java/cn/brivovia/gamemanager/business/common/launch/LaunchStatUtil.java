/*
 * Collects the startup timeline of one process into a single LaunchStatInfo and reports it once.
 * Application hooks stamp SystemClock.uptimeMillis() values and stack-log lines for each phase,
 * and onApplicationCreateStart registers activity callbacks that log activity and fragment events,
 * mark the first non-excluded activity and note whether the first activity had saved state.
 * reportLaunch is one-shot: it runs on APM launch status 4, 1 s after a non-excluded activity
 * stops, or by direct call. It unregisters every listener, then builds and sends the report on a
 * background executor. All callbacks share the singleton's instance fields.
 */
package cn.brivovia.gamemanager.business.common.launch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.brivovia.library.network.protocal.post.ClientInfo;

import com.taobao.application.common.Apm;
import com.taobao.application.common.ApmManager;
import com.taobao.monitor.impl.util.ProcessUtils;
import com.taobao.monitor.impl.util.TimeUtils;
import com.taobao.monitor.logger.DataLoggerUtils;
import com.taobao.monitor.logger.IDataLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.bizlog.BizLogEvent;
import log.Logger2;
import track.metalog.SpmEventBuilder;
import app.process.ProcessManager;
import app.pullup.PullUpInfo;
import app.prefs2.SdkEnvironment;
import launch.config.QuanoRaFacade;
import app.threads2.TaskExecutors;

/**
 * 1.app创建时开始记录
 * 2.注册activity lifecycle监听，在@onActivityStopped 时，如果还没有完成上报，延迟上报一次
 */
public class LaunchStatUtil {

    public static final String TAG = "LaunchStatUtil";

    /**
     * Set by the first onActivityCreated of any activity, excluded ones included; the posted check
     * in registerLifecycleCallbacks reads it to decide whether a warm/cold type can be set.
     */
    private boolean firstActivityHandled = false;
    /**
     * Guards markFirstValidActivity so onFirstValidActivityCreated stamps its time only for the
     * first activity whose class is not excluded.
     */
    private boolean firstValidActivityHandled = false;
    /**
     * true 暖启动 false 冷启动
     */
    private boolean launchedWithSavedState = false;
    /**
     * Makes reportLaunch one-shot and stops onActivityStopped from scheduling more delayed reports
     * once set.
     */
    private boolean reported = false;
    /**
     * Single accumulator that every phase hook, lifecycle callback, APM listener and data logger
     * writes into, and that reportLaunchStats reads.
     */
    private LaunchStatInfo statInfo = new LaunchStatInfo();

    /**
     * 已注册Fragment生命周期监听的Activity，上报时注销
     */
    private ArrayList<WeakReference<FragmentActivity>> fragmentActivities = new ArrayList<>();
    /**
     * 不作为首个有效Activity、也不触发后台上报的Activity
     */
    private static HashSet<String> EXCLUDED_ACTIVITIES = new HashSet<>();

    /**
     * Storage key holding the version code written by recordLaunchVersion, read back on the next
     * launch.
     */
    private static final String LAST_LAUNCH_VERSION_KEY = "sp_last_launch_version";

    static {
        EXCLUDED_ACTIVITIES.add("cn.brivovia.gamemanager.business.common.activity.LaunchActivity");
        EXCLUDED_ACTIVITIES.add("cn.brivovia.gamemanager.business.common.activity.PullUpActivity");
        EXCLUDED_ACTIVITIES.add("com.brivovia.library.permissionmanaager.bridge.BridgeActivity");
    }

    /**
     * Uses an uptime start and an uptime now, so both share the same clock. A gap over 3,600,000
     * ms is logged as a tech event, e.g. start 1,000 and now 3,700,000 gives 3,699,000.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void reportProcessStartTime(){
        long processStartTime = Process.getStartUptimeMillis();
        long currentTime = SystemClock.uptimeMillis();
        if (currentTime - processStartTime > 3600 * 1000) {
            BizLogEvent.createTech("error_init_process_start_time").putParam("k1", currentTime - processStartTime)
                    .putParam("k2", SystemClock.uptimeMillis()).putParam("k3", processStartTime)
                    .putParam("k4", SystemClock.elapsedRealtime()).putParam("k5", Process.getStartElapsedRealtime())
                    .putParam("k6", System.currentTimeMillis()).commit();
        }
    }

    /**
     * Holder idiom: INSTANCE is built when this class is first loaded, i.e. on the first
     * getInstance call, and JVM class initialization ensures only one is made.
     */
    public static final class InstanceHolder {
        private static final LaunchStatUtil INSTANCE = new LaunchStatUtil();

        private InstanceHolder() {
        }

        public static LaunchStatUtil getInstance() {
            return LaunchStatUtil.InstanceHolder.INSTANCE;
        }
    }

    /**
     * Status 4 is treated as launch completion. The start time comes from APM preferences with -1
     * when absent, so the duration becomes now + 1 in that case. The APM fields are set before
     * reportLaunch so the report built later on the executor already contains them.
     */
    public Apm.OnAppLaunchListener launchListener = new Apm.OnAppLaunchListener() {
        @Override
        public void onLaunchChanged(int launchType, int status) {
            Logger2.log(" launchType:" + launchType + ", status:" + status);
            statInfo.getApmLogSb().append("onLaunchChanged:" + launchType + ", status:" + status);
            if (status == 4) {
                Long startTime = ApmManager.getAppPreferences().getLong("startProcessSystemClockTime", -1);
                statInfo.setApmInteractiveTime(SystemClock.uptimeMillis());
                statInfo.setApmInteractiveTimeDuration(SystemClock.uptimeMillis() - startTime);
                statInfo.setApmProcessStartTime(startTime);
                statInfo.setApmLaunchType(launchType);
                reportLaunch();
                statInfo.getApmLogSb().append("onLaunchChanged compelete:" + (SystemClock.uptimeMillis() - startTime) + "ms");
            }
        }
    };

    public static LaunchStatUtil getInstance() {
        return LaunchStatUtil.InstanceHolder.getInstance();
    }

    /**
     * On API 24+ the start is read in uptime. Older devices shift the wall-clock start into the
     * TimeUtils base: e.g. a process started 2,000 ms ago by wall clock gives
     * TimeUtils.currentTimeMillis() - 2000. If that read fails (-1), the process's CPU time is
     * used as its age instead.
     */
    private void recordProcessStartTime() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            statInfo.setProcessInitTime(Process.getStartUptimeMillis());
            reportProcessStartTime();
        } else {
            long processStartTime = ProcessUtils.getProcessStartSystemTime();
            if (processStartTime != -1) {
                statInfo.setProcessInitTime(TimeUtils.currentTimeMillis()-(System.currentTimeMillis()-processStartTime));
            } else {
                statInfo.setProcessInitTime(TimeUtils.currentTimeMillis() - Process.getElapsedCpuTime());
            }
        }
    }

    /**
     * Expected as the earliest hook, since it records the process start that the data logger's
     * relative offsets are measured from.
     */
    public void onApplicationPreCreate() {
        recordProcessStartTime();
        statInfo.addStackLog("onApplicationPreCreate __");
        statInfo.setAppPreCreateTime(SystemClock.uptimeMillis());
    }

    public void onCheckPrivacyEnd() {
        statInfo.addStackLog("onCheckPrivacyEnd __");
        statInfo.setCheckPrivacyEndTime(SystemClock.uptimeMillis());
    }

    public void onCheckPrivacyStart() {
        statInfo.addStackLog("onCheckPrivacyStart __");
        statInfo.setCheckPrivacyStartTime(SystemClock.uptimeMillis());
        statInfo.setHasPrivacy(true);
    }

    public void onAfterPrivacyEnd() {
        statInfo.addStackLog("onAfterPrivacyEnd __");
        statInfo.setAfterPrivacyEndTime(SystemClock.uptimeMillis());
    }

    public void onAfterPrivacyStart() {
        statInfo.addStackLog("onAfterPrivacyStart __");
        statInfo.setAfterPrivacyStartTime(SystemClock.uptimeMillis());
    }

    public void onApplicationCreateEnd() {
        statInfo.addStackLog("onApplicationCreateEnd __");
        statInfo.setAppCreateEnbTime(SystemClock.uptimeMillis());

    }

    /**
     * Lifecycle callbacks are registered here, so activity and fragment events are logged and
     * delayed background reports scheduled only after this call.
     */
    public void onApplicationCreateStart() {
        statInfo.addStackLog("onApplicationCreateStart __");
        statInfo.setAppCreateStartTime(SystemClock.uptimeMillis());
        registerLifecycleCallbacks();
    }

    /**
     * 处理第一个有效的可用的Activity
     */
    public void onFirstValidActivityCreated() {
        statInfo.addStackLog("onFirstValidActivityCreated __");
        statInfo.setFirstActivityCreateTime(SystemClock.uptimeMillis());
    }

    /**
     * Runs on the executor thread started by reportLaunch. The text holds the stack log, slow
     * tasks as "name:cost," pairs, statInfo.toString() and the APM log when present. arg1 joins
     * install type, launch type and privacy flag, e.g. "first_cold_privacy". k1 to k9 are the raw
     * stamps, and key10 is the privacy-check duration.
     */
    public void reportLaunchStats() {
        StringBuilder sb = new StringBuilder();
        sb.append("Track Stack:\n");
        sb.append(statInfo.getStackSb());
        sb.append("\n");

        sb.append("Task Cost:\n");
        Map<String, Long> taskCost = QuanoRaFacade.getSlowTasks(50);
        Set<String> keys = taskCost.keySet();
        for (String key : keys) {
            sb.append(key);
            sb.append(":");
            sb.append(taskCost.get(key));
            sb.append(",");
        }

        sb.append("\n\n");

        sb.append("StatInfo:\n");
        sb.append(statInfo.toString());
        sb.append("\n");

        sb.append("\n");

        if (statInfo.getApmLogSb() != null) {
            sb.append("APM Track Log:\n");
            sb.append(statInfo.getApmLogSb());
            sb.append("\n");
        }

        new SpmEventBuilder()
                .addSpmC("launch_startup")
                .add("status", "launch_startup")
                .add("arg1", statInfo.getLaunchInstallType() + "_" + statInfo.getLaunchType() + "_" + (statInfo.getHasPrivacy() ? "privacy" : "notPrivacy"))
                .add("arg2", statInfo.getApmLaunchType())
                .add("arg3", sb.toString())
                .add("k1", statInfo.getProcessInitTime())
                .add("k2", statInfo.getAppPreCreateTime())
                .add("k3", statInfo.getAppCreateStartTime())
                .add("k4", statInfo.getAppCreateEnbTime())
                .add("k5", statInfo.getAfterPrivacyStartTime())

                .add("k6", statInfo.getAfterPrivacyEndTime())
                .add("k7", statInfo.getFirstActivityCreateTime())
                .add("k8", statInfo.getInteractiveTime())
                .add("k9", statInfo.getApmInteractiveTime())
                .add("key10", getTaskDuration())
                .commitToCustom()
        ;

    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one. The posted check runs after the current message. If the first activity was created by
     * then, a saved state means "warm" and none means "cold"; otherwise the launch type is left
     * untouched.
     */
    public void registerLifecycleCallbacks() {
        SdkEnvironment.getInstance()
                .getApplication()
                .registerActivityLifecycleCallbacks(activityCallbacks);

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (isFirstActivityHandled(LaunchStatUtil.this)) {
                    if (isLaunchedWithSavedState(LaunchStatUtil.this)) {
                        statInfo.setLaunchType("warm");
                    } else {
                        statInfo.setLaunchType("cold");
                    }
                }
            }
        });
    }

    /**
     * Only the first call does work. It stamps the interactive time and then detaches the activity
     * callbacks, the fragment callbacks of every activity still reachable, the APM listener and
     * the data logger, so nothing more is logged. The report itself is built asynchronously.
     */
    public void reportLaunch() {
        if (reported) {
            Logger2.print("%s#reportLaunch has reported", TAG);
            return;
        }
        reported = true;

        statInfo.setInteractiveTime(SystemClock.uptimeMillis());

        //注销当前的启动监听
        SdkEnvironment.getInstance()
                .getApplication()
                .unregisterActivityLifecycleCallbacks(activityCallbacks);

        for (WeakReference<FragmentActivity> reference : fragmentActivities) {
            FragmentActivity activity = reference.get();
            if (activity != null) {
                activity.getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(fragmentCallbacks);
            }
        }

        ApmManager.removeAppLaunchListener(launchListener);
        DataLoggerUtils.setDataLogger(null);

        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                reportLaunchStats();
            }
        });

        statInfo.addStackLog("Launch completed apmDuration:" + statInfo.getApmInteractiveTimeDuration());

    }

    /**
     * Compares the stored code with 80104000. Missing (-1) means "first" and stores it. A lower
     * stored value means "upgrade": e.g. stored 80103000 records lastVersion 80103000 and
     * overwrites the key. An equal or higher stored value means "noFirst" and leaves the key
     * unchanged.
     */
    public void recordLaunchVersion() {
        int lastLaunchVersion = SdkEnvironment.getInstance()
                .getKeyValueStorage()
                .get(LAST_LAUNCH_VERSION_KEY, -1);
        int currentVersion = 80104000;
        if (lastLaunchVersion < 0) {
            statInfo.setLaunchInstallType("first");
            ClientInfo.setFirstLaunch("first");
            SdkEnvironment.getInstance()
                    .getKeyValueStorage()
                    .put(LAST_LAUNCH_VERSION_KEY, currentVersion);
        } else if (currentVersion > lastLaunchVersion) {
            statInfo.setLaunchInstallType("upgrade");
            statInfo.setLastVersion(lastLaunchVersion);
            ClientInfo.setFirstLaunch("upgrade");
            SdkEnvironment.getInstance()
                    .getKeyValueStorage()
                    .put(LAST_LAUNCH_VERSION_KEY, currentVersion);
        } else {
            statInfo.setLaunchInstallType("noFirst");
            ClientInfo.setFirstLaunch("noFirst");
        }
    }

    /**
     * A null argument is ignored; otherwise both the text form and the object are kept.
     */
    public void setLaunchParam(PullUpInfo pullUpInfo) {
        if (pullUpInfo != null) {
            statInfo.setPullUpInfo(pullUpInfo.toString());
            statInfo.setPullUpInfoDTO(pullUpInfo);
        }
    }

    /**
     * Returns statInfo's last version, which recordLaunchVersion sets only on an upgrade, not the
     * warm/cold type.
     */
    public int getLaunchType() {
        return statInfo.getLastVersion();
    }

    /**
     * Install type from recordLaunchVersion: "first", "upgrade" or "noFirst".
     */
    @LaunchStatInfo.InstallType
    public String getPrimaryTrack() {
        return statInfo.getLaunchInstallType();
    }

    /**
     * Warm/cold value set by the check posted in registerLifecycleCallbacks.
     */
    @LaunchStatInfo.LaunchType
    public String getSecondaryTrack() {
        return statInfo.getLaunchType();
    }

    /**
     * Values over one hour and negative values both become -1, e.g. 5,000 stays 5,000 while -20
     * and 4,000,000 give -1. The argument is unboxed, so it must not be null.
     */
    private long clampDuration(Long duration) {
        if (duration > 1000 * 3600) {
            return -1;
        }
        return Math.max(-1, duration);
    }

    /**
     * Privacy-check span floored at -1, e.g. start 1,200 and end 1,450 give 250, while an end
     * earlier than the start gives -1.
     */
    public Long getTaskDuration() {
        return Math.max(-1L, statInfo.getCheckPrivacyEndTime() - statInfo.getCheckPrivacyStartTime());
    }

    public LaunchStatInfo getStatInfo() {
        return statInfo;
    }

    /**
     * Main process only. Each APM log call becomes "<ms since process init> tag:args\n", e.g.
     * uptime 5,300, init 5,000, tag "page", args "a", 1 gives "300 page:a1". Lines tagged "image"
     * are dropped. The logger and listener stay until reportLaunch removes them.
     */
    public void enableDataLogger() {

        if (ProcessManager.getInstance().isMainProcess()) {
            DataLoggerUtils.setDataLogger(new IDataLogger() {
                @Override
                public void log(String tag, Object... objects) {
                    if ("image".equals(tag)) {
                        return;
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append(SystemClock.uptimeMillis() - statInfo.getProcessInitTime());
                    sb.append(" ");
                    sb.append(tag);
                    sb.append(":");
                    if (objects != null && objects.length > 0) {
                        for (int i = 0; i < objects.length; i++) {
                            // Arguments are joined with no separator, and a null argument is written as "null".
                            sb.append(objects[i]);
                        }
                    }
                    sb.append("\n");

                    statInfo.getApmLogSb().append(sb);

                }
            });
            ApmManager.addAppLaunchListener(launchListener);
        }
    }

    /**
     * Only the first created activity counts, even an excluded one; later calls return at once.
     */
    private void recordFirstActivityState(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        if (firstActivityHandled) return;
        firstActivityHandled = true;
        launchedWithSavedState = savedInstanceState != null;
    }

    /**
     * Static accessors like this one let the anonymous callbacks reach private state through an
     * explicit instance.
     */
    public static boolean isFirstActivityHandled(LaunchStatUtil i) {
        return i.firstActivityHandled;
    }

    public static boolean isLaunchedWithSavedState(LaunchStatUtil i) {
        return i.launchedWithSavedState;
    }

    /**
     * Logs each fragment event as class name immediately followed by hashCode. It is registered
     * recursively, so child fragments are logged too.
     */
    private FragmentManager.FragmentLifecycleCallbacks fragmentCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
            super.onFragmentAttached(fm, f, context);
            statInfoOf(LaunchStatUtil.this).addStackLog(f.getClass().getName() + f.hashCode() + " onFragmentAttached");
        }

        @Override
        public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
            super.onFragmentDetached(fm, f);
            statInfoOf(LaunchStatUtil.this).addStackLog(f.getClass().getName() + f.hashCode() + " onFragmentDetached");
        }

        @Override
        public void onFragmentStarted(@NonNull FragmentManager fm, @NonNull Fragment f) {
            super.onFragmentStarted(fm, f);
            statInfoOf(LaunchStatUtil.this).addStackLog(f.getClass().getName() + f.hashCode() + " onFragmentStarted");
        }

        @Override
        public void onFragmentStopped(@NonNull FragmentManager fm, @NonNull Fragment f) {
            super.onFragmentStopped(fm, f);
            statInfoOf(LaunchStatUtil.this).addStackLog(f.getClass().getName() + f.hashCode() + " onFragmentStopped");

        }
    };

    /**
     * Skipped for excluded classes, so e.g. a LaunchActivity followed by a main screen stamps the
     * time at the main screen.
     */
    private void markFirstValidActivity(Activity activity) {
        if (!firstValidActivityHandled && !EXCLUDED_ACTIVITIES.contains(activity.getClass().getName())) {
            firstValidActivityHandled = true;
            onFirstValidActivityCreated();
        }
    }

    /**
     * Registered in registerLifecycleCallbacks and unregistered in reportLaunch. Each event is
     * logged as class name plus hashCode.
     */
    private Application.ActivityLifecycleCallbacks activityCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            statInfoOf(LaunchStatUtil.this).addStackLog(activity.getClass().getName() + activity.hashCode() + " onActivityCreated");
            if (activity instanceof FragmentActivity) {
                FragmentActivity fragmentActivity = (FragmentActivity) activity;
                fragmentActivity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(fragmentCallbacks, true);
                // Weak references keep this list from holding activities alive; reportLaunch walks
                // it to unregister the fragment callbacks from those still reachable.
                getFragmentActivities(LaunchStatUtil.this).add(new WeakReference<FragmentActivity>(fragmentActivity));
            }

            // Runs before the first-activity state is recorded, and for every created activity;
            // each helper guards itself with its own flag.
            dispatchFirstValidActivity(LaunchStatUtil.this, activity);
            dispatchFirstActivityState(LaunchStatUtil.this, activity, savedInstanceState);
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            statInfoOf(LaunchStatUtil.this).addStackLog(activity.getClass().getName() + activity.hashCode() + " onActivityStarted");
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            statInfoOf(LaunchStatUtil.this).addStackLog(activity.getClass().getName() + activity.hashCode() + " onActivityResumed");
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            statInfoOf(LaunchStatUtil.this).addStackLog(activity.getClass().getName() + activity.hashCode() + " onActivityPaused");
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            statInfoOf(LaunchStatUtil.this).addStackLog(activity.getClass().getName() + activity.hashCode() + " onActivityStopped");
            // 退到后台,或者Activity被系统销毁,业务未处理的话,做一次上报处理,非精确
            if (!isReported(LaunchStatUtil.this)) {
                if (!getExcludedActivities().contains(activity.getClass().getName())) {
                    // Each qualifying stop posts its own delayed call, but the reported flag turns
                    // every call after the first into a no-op.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reportLaunch();
                        }
                    }, 1000);
                }
            }
        }

        // No state is recorded on save; warm/cold is decided only from the bundle passed to
        // onActivityCreated.
        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            statInfoOf(LaunchStatUtil.this).addStackLog(activity.getClass().getName() + activity.hashCode() + " onActivityDestroyed");
        }
    };

    public static LaunchStatInfo statInfoOf(LaunchStatUtil wrapper) {
        return wrapper.statInfo;
    }

    public static FragmentManager.FragmentLifecycleCallbacks getFragmentCallbacks(LaunchStatUtil wrapper) {
        return wrapper.fragmentCallbacks;
    }

    /**
     * Returns the live list as a raw ArrayList, so callers can add entries of any type without a
     * compile-time check.
     */
    public static ArrayList getFragmentActivities(LaunchStatUtil wrapper) {
        return wrapper.fragmentActivities;
    }

    public static void dispatchFirstValidActivity(LaunchStatUtil wrapper, Activity activity) {
        wrapper.markFirstValidActivity(activity);
    }

    public static void dispatchFirstActivityState(LaunchStatUtil wrapper, Activity activity, Bundle savedInstanceState) {
        wrapper.recordFirstActivityState(activity, savedInstanceState);
    }

    public static boolean isReported(LaunchStatUtil wrapper) {
        return wrapper.reported;
    }

    /**
     * Returns the live set, so changes made by callers alter which activities are excluded.
     */
    public static HashSet getExcludedActivities() {
        return EXCLUDED_ACTIVITIES;
    }


}
