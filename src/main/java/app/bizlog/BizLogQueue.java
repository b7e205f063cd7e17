/*
 * Holds business log events until logging is ready. BizLogEvent.commit queues events while enabled
 * is false; flushAll turns enabled on and commits the backlog in a TaskExecutors task.
 */
package app.bizlog;

import app.threads2.TaskExecutors;

import java.util.concurrent.ConcurrentLinkedQueue;

public class BizLogQueue {
    /**
     * volatile so the switch made in flushAll is seen by commits on other threads.
     */
    private static volatile boolean enabled;
    private static ConcurrentLinkedQueue<BizLogEvent> pending = new ConcurrentLinkedQueue<>();

    public static ConcurrentLinkedQueue getPending() {
        return pending;
    }

    public static void enqueue(BizLogEvent event) {
        // Events arriving after enabling are not queued.
        if(!enabled) {
            pending.add(event);
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void flushAll() {
        // Set before the backlog is replayed, so each replayed commit goes straight to the builder
        // instead of back into this queue.
        enabled = true;
        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                ConcurrentLinkedQueue<BizLogEvent> events = BizLogQueue.getPending();
                for (BizLogEvent event : events) {
                    event.commit();
                }
                // Cleared only after the whole backlog has been committed.
                BizLogQueue.getPending().clear();
            }
        });
    }
}
