/*
 * Sends AsyncTasks, Runnables and periodic jobs to ExecutorManager's pools, or to Coordinator's
 * defaults when those pools are null. The pool is looked up again on each call, so a pool
 * installed later is used by the next call. Failures are printed and swallowed, so no method here
 * reports an error to its caller.
 */
package com.r2.diablo.sdk.passport.account.base.coordinator;

import android.annotation.TargetApi;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

import app.executor3.ExecutorManager;

// Runs work on the shared ExecutorManager pools, falling back to Coordinator when none is set.
public class TaskExecutor<Params> {

    /**
     * Static form of executeTask; there is no null check, so a null task ends in the catch block.
     */
    public static <Params> void executeStatic(@NonNull final AsyncTask task, final Params... params) {
        try {
            task.executeOnExecutor(
                ExecutorManager.getThreadPool() != null ? ExecutorManager.getThreadPool()
                    : Coordinator.defaultExecutor, params);
        } catch (Throwable e) {
            // Catching Throwable also covers AsyncTask's IllegalStateException for a task already
            // running or finished, so re-executing fails silently.
            e.printStackTrace();
        }
    }

    @SafeVarargs
    public final void executeTask(AsyncTask task, Params... params) {
        // A null task is ignored without error.
        if (task != null) {
            try {
                if (ExecutorManager.getThreadPool() != null) {
                    task.executeOnExecutor(
                        ExecutorManager.getThreadPool(),
                        params);
                } else {
                    task.executeOnExecutor(
                        Coordinator.defaultExecutor, params);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @TargetApi(11)
    public void execute(Runnable r) {
        if (r == null) {
            return;
        }
        try {
            if (ExecutorManager.getThreadPool() != null) {
                ExecutorManager.getThreadPool().execute(r);
            } else {
                Coordinator.execute(r);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public final void scheduleAtFixedRate(
        Runnable command, long initialDelay,
        long plinplinChangePeroid, TimeUnit plinplinChangePeroidUnit) {
        // If the scheduled executor exists but scheduling throws, control falls through to
        // Coordinator, so the command is still scheduled.
        try {
            if (ExecutorManager.getScheduledExecutor() != null) {
                ExecutorManager.getScheduledExecutor().scheduleAtFixedRate(command, initialDelay,
                    plinplinChangePeroid,
                    plinplinChangePeroidUnit);
                // Returning here keeps the Coordinator fallback from scheduling the same command
                // twice.
                return;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        Coordinator.scheduleAtFixedRate(command, initialDelay, plinplinChangePeroid, plinplinChangePeroidUnit);
    }
}
