/*
 * Logs how long each startup step takes, keeping one monitor per thread name. forCurrentThread
 * first renames background threads that are not already marked as launch threads, then looks up or
 * creates their monitor. recordStep logs the time since the monitor was created and since the
 * previous step, along with current and maximum network speed, and starts a network speed timer
 * the first time it runs after the application is available. The lifecycle hooks do nothing.
 */
package app.lifecycle;

import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import app.prefs2.SdkEnvironment;

import cn.brivovia.library.network.util.NetSpeed;
import cn.brivovia.library.network.util.NetSpeedTimer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import log.Logger2;

/**
 * 跟踪启动过程中每一步的耗时
 */
public class InitFlowMonitor {

    private static final String LOG_TAG = "InitFlowMonitor";

    /**
     * Keyed by thread name and guarded by the class lock in forCurrentThread; entries are never
     * removed.
     */
    private static Map<String, InitFlowMonitor> monitors = new HashMap<>();

    private final String threadName;
    /**
     * Uptime base for the timeLine value in each log line.
     */
    private final long createTime = SystemClock.uptimeMillis();
    private long startTime;
    /**
     * Starts at createTime, so the first step's costTime equals its timeLine.
     */
    private long lastStepTime = createTime;

    private NetSpeedTimer speedTimer;

    private static final String LAUNCH_THREAD_PREFIX = "launch";
    /**
     * Counter for launch-N names; it starts at 1, so the first renamed thread becomes launch-1.
     */
    private static AtomicInteger threadCounter = new AtomicInteger(1);

    private InitFlowMonitor(String threadName) {
        this.threadName = threadName;
        long startSpeedTime = SystemClock.uptimeMillis();
        // costTime here is the gap between two clock reads made right after each other, so it is
        // close to zero.
        Logger2.debug("InitFlowMonitor#%s#%s timeLine: %s costTime: %s currentSpeed: %s maxSpeed:%s",
                threadName, "startSpeedTimer", SystemClock.uptimeMillis() - createTime, SystemClock.uptimeMillis() - startSpeedTime,
                NetSpeed.getInstance().getCurrentSpeed(), NetSpeed.getInstance().getMaxSpeed());
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {

    }

    public void onStop() {
    }

    public void onDestroy() {

    }

    public static InitFlowMonitor forCurrentThread() {
        String name = Thread.currentThread().getName();

        // The main thread and threads whose name already has the launch prefix keep their names.
        // Any other thread is renamed; a pool thread becomes, say, launch-1, and later calls find
        // it by that name without renaming it again.
        if (Looper.getMainLooper() == Looper.myLooper()
                || (!TextUtils.isEmpty(name) && name.startsWith(LAUNCH_THREAD_PREFIX))) {

        } else {
            // 其他后台线程统一命名为 launch-N
            Thread.currentThread().setName(String.format("%s-%s", LAUNCH_THREAD_PREFIX, threadCounter.getAndIncrement()));
            name = Thread.currentThread().getName();
        }
        InitFlowMonitor monitor;
        // Get-then-put under the class lock gives exactly one monitor per name even when threads
        // race.
        synchronized (InitFlowMonitor.class) {
            monitor = monitors.get(name);
            if (monitor == null) {
                monitors.put(name, monitor = new InitFlowMonitor(name));
            }
        }
        return monitor;
    }

    /**
     * 记录流程中的某一步
     */
    public void recordStep(String stepName) {
        // The speed timer is built once, on the first step after the application is set, with a
        // delay of 50 and a period of 20; later steps reuse it.
        if (speedTimer == null && SdkEnvironment.getInstance().getApplication() != null) {
            speedTimer = new NetSpeedTimer(SdkEnvironment.getInstance().getApplication(), NetSpeed.getInstance())
                    .setDelayTime(50)
                    .setPeriodTime(20);
            speedTimer.startSpeedTimer();
        }
        // Example: created at uptime 1000, previous step at 1300, this step at 1450 gives timeLine
        // 450 and costTime 150.
        Logger2.debug("InitFlowMonitor#%s#%s timeLine: %s costTime: %s currentSpeed: %s maxSpeed:%s",
                threadName, stepName, SystemClock.uptimeMillis() - createTime, SystemClock.uptimeMillis() - lastStepTime,
                NetSpeed.getInstance().getCurrentSpeed(), NetSpeed.getInstance().getMaxSpeed());
        // Reset after logging, so the next step's cost is measured from here.
        lastStepTime = SystemClock.uptimeMillis();
    }
}
