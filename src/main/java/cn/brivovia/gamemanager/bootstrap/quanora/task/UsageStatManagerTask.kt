/*
 * Startup task that calls AppLifecycleStats.getInstance() on the main thread purely for its side
 * effect of creating the instance; the returned value is discarded.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import com.norrirel.quanora.core.task.ExecuteThreadType
import com.norrirel.quanora.core.task.Task

import app.bizlog.AppLifecycleStats

class UsageStatManagerTask : Task() {
    override fun execute() {
        AppLifecycleStats.getInstance()
    }

    override fun taskExecuteType(): ExecuteThreadType {
        return ExecuteThreadType.Main
    }
}
