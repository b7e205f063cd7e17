package cn.brivovia.library.adapter.bootstrap;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * State of the app's start-up behind the privacy gate. Until the user has agreed to the privacy
 * terms only the browsing mode runs; initAfterPrivacy (and its aliases) opens the gate once, after
 * which the start-up task groups count as ready. Work that needs a group waits in runAfterTask
 * and runs on the main thread as soon as the group is ready.
 */
public class BootStrapWrapper {

    /** Groups of start-up tasks that others can wait for. */
    public enum TasksEnum {
        TASKS_IPC,
        TASKS_NETWORK,
        TASKS_ACCOUNT,
        TASKS_IDLE
    }

    public interface OnReadyListener {
        void onReady();
    }

    private static final BootStrapWrapper INSTANCE = new BootStrapWrapper();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final EnumSet<TasksEnum> readyTasks = EnumSet.noneOf(TasksEnum.class);
    private final List<Pending> pending = new ArrayList<>();
    private boolean initialized;
    private boolean started;
    private boolean browsingModel;
    private boolean privacyDialogShown;

    private static class Pending {
        final TasksEnum task;
        final OnReadyListener listener;

        Pending(TasksEnum task, OnReadyListener listener) {
            this.task = task;
            this.listener = listener;
        }
    }

    private BootStrapWrapper() {
    }

    public static BootStrapWrapper getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized boolean isBrowsingModel() {
        return browsingModel;
    }

    public synchronized boolean isPrivacyDialogShown() {
        return privacyDialogShown;
    }

    /** Opens the privacy gate (once): browsing mode ends and every task group becomes ready. */
    public void initAfterPrivacy() {
        synchronized (this) {
            if (initialized) {
                return;
            }
            initialized = true;
            browsingModel = false;
        }
        for (TasksEnum task : TasksEnum.values()) {
            markTaskReady(task);
        }
    }

    public void initialize() {
        initAfterPrivacy();
    }

    public void onPrivacyAgreed() {
        initAfterPrivacy();
    }

    public synchronized void onPrivacyDialogShow() {
        privacyDialogShown = true;
    }

    public void ensureInit() {
        initAfterPrivacy();
    }

    public void ensureInitialized() {
        initAfterPrivacy();
    }

    public void ensureBootstrap() {
        initAfterPrivacy();
    }

    /** Marks the start-up as running; the gate must be open for the task groups to be ready. */
    public synchronized void start() {
        started = true;
    }

    /** Runs the waiting work whose groups are ready. */
    public void ensureReady() {
        runReady();
    }

    /** Browsing mode: the app is used without the privacy terms agreed, with the gated parts off. */
    public synchronized void startBrowsingModel() {
        if (!initialized) {
            browsingModel = true;
        }
    }

    public synchronized void stopBrowsingModel() {
        browsingModel = false;
    }

    /** A task group finished; work waiting for it runs now. */
    public void markTaskReady(TasksEnum task) {
        synchronized (this) {
            readyTasks.add(task);
        }
        runReady();
    }

    public synchronized boolean isTaskReady(TasksEnum task) {
        return readyTasks.contains(task);
    }

    /** Runs the listener on the main thread once the group is ready (at once if it is). */
    public void runAfterTask(TasksEnum task, OnReadyListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (this) {
            pending.add(new Pending(task, listener));
        }
        runReady();
    }

    private void runReady() {
        final List<OnReadyListener> ready = new ArrayList<>();
        synchronized (this) {
            for (int i = pending.size() - 1; i >= 0; i--) {
                Pending p = pending.get(i);
                if (readyTasks.contains(p.task)) {
                    ready.add(0, p.listener);
                    pending.remove(i);
                }
            }
        }
        if (ready.isEmpty()) {
            return;
        }
        Runnable run = () -> {
            for (OnReadyListener l : ready) {
                l.onReady();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            mainHandler.post(run);
        }
    }
}
