/*
 * Runs three self-repeating tasks on one Handler for each registered LogSender: a flush task and
 * send tasks for high (2) and low (1) priority. init or initWithLooper must create the singleton
 * before any other static method is called, since they all dereference instance. register creates
 * and posts the tasks. Each task does its work when run and re-posts itself with the sender's
 * interval, and it stops once unregister removes the sender from the tasks map. Intervals are in
 * milliseconds and never fall below the built-in minimums.
 */
package ralvitix;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;

import uw.Logger;

public class StatScheduler {

    private static final Logger logger = Logger.getLogger(StatScheduler.class.getName());

    /**
     * Set once by initWithLooper and cleared by release.
     */
    public static StatScheduler instance;

    // 最短刷新间隔 10 秒
    private static final int STAT_FLUSH_INTERVAL = 10000;
    // 最短 30 秒发一次高优先级数据
    private static final int STAT_SEND_INTERVAL_HIGH = 1000 * 30;
    // 最短两分钟发一次低优先级数据
    private static final int STAT_SEND_INTERVAL_LOW = 1000 * 120;
    /**
     * Maps each sender to its three tasks; a sender's presence in this map is what keeps its tasks
     * re-posting.
     */
    public final Map<LogSender, StatScheduler.TaskSet> tasks = new Hashtable<>(2);
    private HandlerThread handlerThread;
    public Handler handler;

    private StatScheduler(Context context, Looper looper) {
        // without a given looper, run on an own handler thread
        if (looper == null) {
            handlerThread = new HandlerThread(this.getClass().getName());
            handlerThread.start();
            looper = handlerThread.getLooper();
        }
        handler = new Handler(looper);
    }

    public static Logger getLogger() {
        return logger;
    }

    public static boolean isRegistered(LogSender sender) {
        return hasRegistration(sender);
    }

    public static int getFlushInterval(LogSender sender) {
        return getFlushIntervalDefault(sender);
    }

    public static void postTask(Runnable runnable, long delay) {
        postDelayed(runnable, delay);
    }

    public static int getHighPriorityInterval(LogSender sender) {
        return getHighInterval(sender);
    }

    public static int getLowPriorityInterval(LogSender sender) {
        return getLowInterval(sender);
    }

    /**
     * Throws IllegalArgumentException for a null or unregistered sender; callers catch it and only
     * log the message.
     */
    private static StatScheduler.TaskSet getTaskSet(LogSender sender) throws IllegalArgumentException {
        if (sender == null) {
            throw new IllegalArgumentException("");
        } else {
            StatScheduler.TaskSet taskSet = instance.tasks.get(sender);
            if (taskSet == null) {
                throw new IllegalArgumentException("找不到注册对象！");
            } else {
                return taskSet;
            }
        }
    }

    /**
     * Takes the larger of the sender's value and the minimum. For example, a sender asking for
     * 10000 ms at high priority still gets 30000 ms.
     */
    private static int getHighInterval(LogSender sender) {
        return sender == null ? STAT_SEND_INTERVAL_HIGH : Math.max(
                sender.highPrioritySendInterval(), STAT_SEND_INTERVAL_HIGH);
    }

    /**
     * A null sender gets the plain minimum.
     */
    private static int getFlushIntervalDefault(LogSender sender) {
        return sender == null ? STAT_FLUSH_INTERVAL : Math.max(sender.logFlushInterval(),
                STAT_FLUSH_INTERVAL);
    }

    private static int getLowInterval(LogSender sender) {
        return sender == null ? STAT_SEND_INTERVAL_LOW : Math.max(
                sender.lowPrioritySendInterval(), STAT_SEND_INTERVAL_LOW);
    }

    private static synchronized boolean hasRegistration(LogSender sender) {
        return instance.tasks.containsKey(sender);
    }

    /**
     * True only while that priority's task is inside run, because PeriodicTask sets running for
     * the duration of execute. Other priority values, or an unknown sender, give false.
     */
    public static synchronized boolean isEnabled(int priority, LogSender sender) {
        try {
            StatScheduler.TaskSet e = getTaskSet(sender);
            if (priority == 2) {
                return e.highPriorityTask.running;
            }

            if (priority == 1) {
                return e.lowPriorityTask.running;
            }
        } catch (IllegalArgumentException e1) {
            logger.warn(e1.getMessage());
        }
        return false;
    }

    /**
     * Removing first keeps a runnable queued at most once, so a re-post replaces a pending run
     * instead of adding a second one.
     */
    private static synchronized void postDelayed(Runnable runnable, long delay) {
        instance.handler.removeCallbacks(runnable);
        instance.handler.postDelayed(runnable, delay);
    }

    public static synchronized void register(final LogSender sender) {
        // A null or already registered sender is logged and ignored.
        if (sender == null) {
            logger.warn("");
        } else if (instance.tasks.get(sender) != null) {
            logger.warn("重复注册相同对象！");
        } else {
            final PeriodicTask flushTask = new StatScheduler.PeriodicTask() {
                @Override
                public void execute() {
                    // Checked on every run, so a task stops re-posting after unregister.
                    if (StatScheduler.isRegistered(sender)) {
                        sender.flush();
                        StatScheduler.postTask(this, StatScheduler.getFlushInterval(sender));
                    }

                }
            };
            final PeriodicTask highTask = new StatScheduler.PeriodicTask() {
                @Override
                public void execute() {
                    if (StatScheduler.isRegistered(sender)) {
                        sender.send(2);
                        StatScheduler.postTask(this, StatScheduler.getHighPriorityInterval(sender));
                    }

                }
            };
            final PeriodicTask lowTask = new StatScheduler.PeriodicTask() {
                @Override
                public void execute() {
                    if (StatScheduler.isRegistered(sender)) {
                        sender.send(1);
                        StatScheduler.postTask(this, StatScheduler.getLowPriorityInterval(sender));
                    }

                }
            };

            // The map entry must exist before the first run, or the tasks would find the sender
            // unregistered and stop.
            TaskSet taskSet = new StatScheduler.TaskSet(flushTask, highTask, lowTask);
            instance.tasks.put(sender, taskSet);
            // The first runs come one full interval after registration, not immediately.
            instance.handler.postDelayed(flushTask, (long) getFlushIntervalDefault(sender));
            instance.handler.postDelayed(highTask, (long) getHighInterval(sender));
            instance.handler.postDelayed(lowTask, (long) getLowInterval(sender));
        }
    }

    /**
     * Re-posts one priority's send task one interval from now and drops any pending run. While
     * that task is executing, it only logs, because the task re-posts itself at the end.
     */
    public static synchronized void reschedule(int priority, LogSender sender) {
        if (isEnabled(priority, sender)) {
            logger.warn("");
        } else {
            try {
                StatScheduler.TaskSet e = getTaskSet(sender);
                if (priority == 2) {
                    postDelayed(e.highPriorityTask, (long) getHighInterval(sender));
                } else if (priority == 1) {
                    postDelayed(e.lowPriorityTask, (long) getLowInterval(sender));
                }
            } catch (IllegalArgumentException e1) {
                logger.warn(e1.getMessage());
            }
        }
    }

    public static void init(Context context) {
        initWithLooper(context, null);
    }

    public static synchronized void initWithLooper(Context context, Looper looper) {
        if (instance == null) {
            instance = new StatScheduler(context, looper);
        }
    }

    public static synchronized void release() {
        // With an owned thread, quitting its looper discards every queued task. With a caller's
        // looper, the loop keeps running, so each task is removed from the handler explicitly.
        if (instance != null) {
            if (instance.handlerThread != null) {
                instance.handlerThread.quit();
                instance.handlerThread = null;
                instance.handler = null;
            } else {
                // copy before clearing, values() is a live view of the map
                Collection<StatScheduler.TaskSet> taskSets = new ArrayList<>(instance.tasks.values());
                instance.tasks.clear();

                for (StatScheduler.TaskSet set : taskSets) {
                    instance.handler.removeCallbacks(set.flushTask);
                    instance.handler.removeCallbacks(set.highPriorityTask);
                    instance.handler.removeCallbacks(set.lowPriorityTask);
                }

                instance.handler = null;
            }

            instance = null;
        }

    }

    /**
     * Removes the sender, then cancels its pending runs; a null or unknown sender is only logged.
     */
    public static synchronized void unregister(LogSender sender) {
        try {
            StatScheduler.TaskSet e = getTaskSet(sender);
            instance.tasks.remove(sender);
            instance.handler.removeCallbacks(e.flushTask);
            instance.handler.removeCallbacks(e.highPriorityTask);
            instance.handler.removeCallbacks(e.lowPriorityTask);
        } catch (IllegalArgumentException e1) {
            logger.warn(e1.getMessage());
        }
    }

    public static class TaskSet {
        public StatScheduler.PeriodicTask flushTask;
        public StatScheduler.PeriodicTask highPriorityTask;
        public StatScheduler.PeriodicTask lowPriorityTask;


        public TaskSet(StatScheduler.PeriodicTask flushTask, StatScheduler.PeriodicTask highTask,
                       StatScheduler.PeriodicTask lowTask) {
            this.flushTask = flushTask;
            this.highPriorityTask = highTask;
            this.lowPriorityTask = lowTask;
        }
    }

    /**
     * Wraps execute so that running is true only during it, and an exception is logged as fatal
     * instead of escaping into the looper.
     */
    public abstract static class PeriodicTask implements Runnable {
        /**
         * Volatile because isEnabled may read it on a thread other than the handler's.
         */
        public volatile boolean running = false;

        public abstract void execute();

        @Override
        public void run() {
            this.running = true;

            try {
                this.execute();
            } catch (Exception e1) {
                StatScheduler.getLogger().fatal(e1);
            } finally {
                this.running = false;
            }

        }
    }
}
