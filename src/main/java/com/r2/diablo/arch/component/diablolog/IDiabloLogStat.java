package com.r2.diablo.arch.component.diablolog;

/**
 * The timer intervals of a DiabloLog, in ms.
 */
public interface IDiabloLogStat {

    int highPrioritySendInterval();

    int logFlushInterval();

    int lowPrioritySendInterval();
}
