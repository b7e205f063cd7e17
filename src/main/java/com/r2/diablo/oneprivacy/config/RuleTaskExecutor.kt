/*
 * Implements the executor by handing tasks straight to ThreadUtils2, both for immediate runs and
 * for delayed schedules.
 */
package com.r2.diablo.oneprivacy.config

import util.thread.ThreadUtils2
import java.util.concurrent.ScheduledFuture

class RuleTaskExecutor : Executor {
    override fun executeTask(task: Runnable) {
        ThreadUtils2.execute(task);
    }

    override fun scheduleTask(delay: Long, task: Runnable): ScheduledFuture<*> {
        return ThreadUtils2.schedule(delay, task)
    }
}
