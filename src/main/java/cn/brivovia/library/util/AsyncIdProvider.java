/*
 * Caches an identifier produced by the subclass's getIDImpl and delivers it to callbacks, polling
 * until it appears or each callback's deadline passes. requestId answers at once when the id is
 * already available; otherwise it stores the callback with its deadline. The first stored callback
 * schedules timeoutChecker, which reschedules itself while any callbacks remain. The callbacks map
 * has its own lock, while obtainId synchronizes on the instance.
 */
package cn.brivovia.library.util;

import android.text.TextUtils;

import app.threads2.TaskExecutors;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class AsyncIdProvider {

    public interface IdCallback {
        void onSuccess(String id);

        void onFailed(Exception e);

        void onTimeout(int second);
    }

    public abstract String getIDImpl();

    /**
     * Default delay passed to TaskExecutors.scheduleDelayed between polls.
     */
    private static final int DEFAULT_TIMEOUT = 500;

    /**
     * Once this is non-empty, getIDImpl is not called again; while it is empty, every obtainId
     * call retries it.
     */
    public volatile String cachedId;

    private int timeout = DEFAULT_TIMEOUT;

    private final Map<IdCallback, PendingCallback> callbacks = new HashMap<>();


    /**
     * Exceptions from getIDImpl are printed and swallowed, so callers see the previous, possibly
     * null, value instead of a failure.
     */
    private synchronized String obtainId() {
        if (TextUtils.isEmpty(cachedId)) {
            try {
                cachedId = getIDImpl();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return cachedId;
    }

    private void addCallback(IdCallback callback, int timeoutSecond, long deadline) {
        synchronized (callbacks) {
            // Scheduling only when the map goes from empty to non-empty keeps a single checker
            // chain running; re-adding the same callback replaces its earlier deadline.
            if (callbacks.isEmpty()) {
                TaskExecutors.scheduleDelayed(timeout, timeoutChecker);
            }
            callbacks.put(callback, new PendingCallback(timeoutSecond, deadline));
        }
    }

    /**
     * When the id is non-empty, every pending callback gets onSuccess and the map is emptied.
     * Otherwise, expired callbacks get onTimeout and are removed, and the checker re-queues itself
     * only if some remain. An exception, such as one thrown from a callback, sends onFailed to
     * every remaining callback and clears the map.
     */
    private Runnable timeoutChecker = new Runnable() {
        @Override
        public void run() {
            try {
                String id = obtainId();

                if (!TextUtils.isEmpty(id)) {
                    synchronized (callbacks) {
                        Iterator<IdCallback> notified = callbacks.keySet().iterator();
                        while (notified.hasNext()) {
                            IdCallback callback = notified.next();
                            notified.remove();
                            callback.onSuccess(id);
                        }
                        callbacks.clear();
                    }
                    return;
                }

                synchronized (callbacks) {
                    Iterator<Map.Entry<IdCallback, PendingCallback>> iterator = callbacks.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<IdCallback, PendingCallback> item = iterator.next();
                        IdCallback callback = item.getKey();
                        PendingCallback pendingCallback = item.getValue();
                        if (System.currentTimeMillis() > pendingCallback.deadline) {
                            callback.onTimeout(pendingCallback.timeoutSeconds);

                            iterator.remove();
                        }
                    }
                    if (!callbacks.isEmpty()) {
                        TaskExecutors.scheduleDelayed(timeout, this);
                    }
                }
            } catch (Exception e) {
                synchronized (callbacks) {
                    for (IdCallback callback : callbacks.keySet()) {
                        callback.onFailed(e);
                    }
                    callbacks.clear();
                }
            }
        }
    };

    public String getId() {
        return obtainId();
    }

    /**
     * @param timeoutSeconds 小于0时为不会超时
     */
    public boolean requestId(IdCallback callback, int timeoutSeconds) {
        if (callback == null) {
            return false;
        }

        // Example: timeoutSeconds 3 at time T gives a deadline of T+3000 ms. A value of 0 gives T,
        // which still queues the callback, because only a strictly later time counts as expired.
        long deadline;
        if (timeoutSeconds >= 0) {
            deadline = System.currentTimeMillis() + timeoutSeconds * 1000;
        } else {
            deadline = Long.MAX_VALUE;
        }

        try {
            String adid = obtainId();

            if (!TextUtils.isEmpty(adid)) {
                callback.onSuccess(adid);
            } else if (System.currentTimeMillis() > deadline) {
                callback.onTimeout(timeoutSeconds);
            } else {
                addCallback(callback, timeoutSeconds, deadline);
            }
        } catch (Exception e) {
            callback.onFailed(e);
        }

        // Returns true whenever a non-null callback was given, whichever outcome that callback
        // received.
        return true;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public final class PendingCallback {
        public PendingCallback(int timeoutSeconds, long deadline) {
            this.timeoutSeconds = timeoutSeconds;
            this.deadline = deadline;
        }

        public int timeoutSeconds;
        public long deadline;
    }
}
