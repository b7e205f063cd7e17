/*
 * Runs periodic flush and send jobs for an AbstractStat on a dedicated HandlerThread. startStat
 * creates the thread and schedules three self-rescheduling jobs: a flush, a high-priority send
 * (stat.send(2)) and a low-priority send (stat.send(1)), with each delay taken from the stat and
 * raised to a floor. stop removes the pending jobs and quits the thread, and the flush job calls
 * stop itself after a long stretch without commits. resetPriorityStat lets callers push a send
 * job's next run back by a full interval unless that job is currently executing.
 */
package com.r2.diablo.arch.component.diablolog;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;

import logging.TagLogger;

import com.r2.diablo.arch.component.ralvitix.AbstractStat;

public class DiabloStatService {
    private static final int PRIORITY_HIGH_MIN = 1000 * 10; // 10秒
    private static final int PRIORITY_LOW_MIN = 1000 * 30; // 30秒
    private static final int FLUSH_INTERVAL_MIN = 1000 * 5; // 5秒
    private static final TagLogger L = TagLogger.create(DiabloStatService.class.getName());
    private boolean isRunning;
    private String bizName = "diablo_service";
    private long lastCommitTime;
    public Handler mHandler;
    private HandlerThread mHandlerThread;

    private final AbstractStat stat;

    public DiabloStatService(String name, @NonNull AbstractStat stat) {
        bizName = name;
        this.stat = stat;
    }

    /**
     * The high-priority delay is the stat's value with a 10 s floor, so 3000 becomes 10000 while
     * 15000 stays 15000; it is 30 s when stat is null.
     */
    private int getHighPrioritySendInterval(AbstractStat stat) {
        if (stat == null) {
            return PRIORITY_LOW_MIN;
        }
        int priority = stat.highPrioritySendInterval();
        if (priority < PRIORITY_HIGH_MIN) {
            priority = PRIORITY_HIGH_MIN;
        }
        return priority;
    }

    /**
     * The flush delay is the stat's value with a 5 s floor, and 10 s when stat is null.
     */
    private int getLogFlushInterval(AbstractStat stat) {
        if (stat == null) {
            return 10000;
        }
        int logFlushInterval = stat.logFlushInterval();
        if (logFlushInterval < FLUSH_INTERVAL_MIN) {
            logFlushInterval = FLUSH_INTERVAL_MIN;
        }
        return logFlushInterval;
    }

    /**
     * The low-priority delay is the stat's value with a 30 s floor, and 120 s when stat is null.
     */
    private int getLowPrioritySendInterval(AbstractStat stat) {
        if (stat == null) {
            return PRIORITY_LOW_MIN * 4;
        }
        int priority = stat.lowPrioritySendInterval();
        if (priority < PRIORITY_LOW_MIN) {
            priority = PRIORITY_LOW_MIN;
        }
        return priority;
    }

    /**
     * Removing first keeps at most one pending copy, so a repost replaces the old schedule instead
     * of adding a second run. This does nothing once stop has cleared the handler.
     */
    private synchronized void postDelayedStatRunnable(Runnable runnable, long delay) {
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
            mHandler.postDelayed(runnable, delay);
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Priority 2 maps to the high-priority job and 1 to the low-priority job; any other value
     * reports false.
     */
    public synchronized boolean isRunningPriorityStat(int immediate, AbstractStat service) {
        try {
            switch (immediate) {
                case 2:
                    return highPrioritySendRunnable.isRunning;
                case 1:
                    return lowPrioritySendRunnable.isRunning;
                default:
                    return false;
            }
        } catch (IllegalArgumentException e) {
            L.w(e.getMessage());
        }
        return false;
    }

    /**
     * Reposting restarts the full interval, so it delays the next send. For example, with a 10 s
     * interval, a reset 8 s after the last run moves the next send to 18 s after it. Values other
     * than 1 and 2 change nothing.
     */
    public synchronized void resetPriorityStat(int immediate, AbstractStat service) {
        if (isRunningPriorityStat(immediate, service)) {
            L.w("正在执行！");
            return;
        }
        try {
            switch (immediate) {
                case 2:
                    postDelayedStatRunnable(highPrioritySendRunnable, getHighPrioritySendInterval(service));
                    break;
                case 1:
                    postDelayedStatRunnable(lowPrioritySendRunnable, getLowPrioritySendInterval(service));
                    break;
            }
        } catch (IllegalArgumentException e) {
            L.w(e.getMessage());
        }
    }

    public void setLastCommitTime(long time) {
        lastCommitTime = time;
    }

    /**
     * Repeated calls while running do nothing. Each real start builds a new HandlerThread named
     * "log-" plus bizName, so stop followed by start gets a fresh thread and handler.
     */
    public synchronized void startStat() {
        if(isRunning) {
            return;
        }
        L.i(String.format("start log service : %1$s", bizName));
        mHandlerThread = new HandlerThread("log-" + bizName);
        mHandlerThread.start();
        Looper looper = mHandlerThread.getLooper();

        mHandler = new Handler(looper);
        // The first run of each job waits one full interval.
        mHandler.postDelayed(logFlushRunnable, getLogFlushInterval(stat));
        mHandler.postDelayed(highPrioritySendRunnable, getHighPrioritySendInterval(stat));
        mHandler.postDelayed(lowPrioritySendRunnable, getLowPrioritySendInterval(stat));
        isRunning = true;
    }

    public synchronized void stop() {
        if(!isRunning) {
            return;
        }
        L.i(String.format("stop log service : %1$s", bizName));
        if (mHandler != null) {
            mHandler.removeCallbacks(logFlushRunnable); // remove pending runnables
            mHandler.removeCallbacks(highPrioritySendRunnable);
            mHandler.removeCallbacks(lowPrioritySendRunnable);
            // Clearing the handler makes later postDelayedStatRunnable calls do nothing, including
            // the repost from a job that is running at the moment.
            mHandler = null;
        }
        if(mHandlerThread!=null) {
            mHandlerThread.quit();
        }
        isRunning = false;
    }

    /**
     * isRunning is true only while runImpl executes, and exceptions are logged instead of
     * propagating out of the handler thread.
     */
    public abstract static class StatRunnable implements Runnable {

        public volatile boolean isRunning = false;

        @Override
        public void run() {
            isRunning = true;
            try {
                runImpl();
            } catch (Exception e) {
                L.w(e);
            } finally {
                isRunning = false;
            }
        }

        public abstract void runImpl();
    }

    public final StatRunnable logFlushRunnable = new StatRunnable() {

        @Override
        public void runImpl() {
            stat.flush();
            // The job reschedules before the idle check; if stop follows, it removes this new
            // post.
            postDelayedStatRunnable(this, getLogFlushInterval(stat));
            // A lastCommitTime of 0 means no commit has been recorded, so the service keeps
            // running. The threshold uses the stat's raw value, not the floored one: with 60000 it
            // stops after more than 180000 ms without a commit.
            if (lastCommitTime != 0
                    && System.currentTimeMillis() - lastCommitTime > 3L * stat.lowPrioritySendInterval()) {
                L.i(String.format("%1$s log unused for a long time, do stop", bizName));
                stop();
            }
        }

    };

    public final StatRunnable highPrioritySendRunnable = new StatRunnable() {
        @Override
        public void runImpl() {
            L.i(bizName + " do send high priority log");
            stat.send(2);
            // Because the repost happens after send returns, each period counts from the end of
            // the previous send.
            postDelayedStatRunnable(this, getHighPrioritySendInterval(stat));
        }
    };

    public final StatRunnable lowPrioritySendRunnable = new StatRunnable() {
        @Override
        public void runImpl() {
            L.i(bizName + " do send low priority log");
            stat.send(1);
            postDelayedStatRunnable(this, getLowPrioritySendInterval(stat));
        }
    };
}
