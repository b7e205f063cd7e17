package com.r2.diablo.arch.component.ralvitix;

/**
 * A log pipeline as its timers see it: how often to persist and to send each priority, and the
 * two jobs themselves.
 */
public interface AbstractStat {

    int highPrioritySendInterval();

    int lowPrioritySendInterval();

    int logFlushInterval();

    /** Persists the logs cached in memory. */
    void flush();

    /** Uploads the stored logs of a priority: 2 high, 1 low. */
    void send(int priority);
}
