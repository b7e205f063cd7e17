/*
 * Abstracts running a task now or scheduling it after a delay.
 */
package com.r2.diablo.oneprivacy.config

import java.util.concurrent.ScheduledFuture

interface Executor {
    fun executeTask(task: Runnable)

    fun scheduleTask(delay: Long, task: Runnable): ScheduledFuture<*>
}
