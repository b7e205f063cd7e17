/*
 * Runs on an async thread and only dispatches the "appIdle" event to ElroMex when the task
 * framework executes it.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import com.norrirel.elromex.ElroMex
import com.norrirel.quanora.core.task.ExecuteThreadType
import com.norrirel.quanora.core.task.Task

class ElroMexIdleTask : Task() {
    override fun taskExecuteType(): ExecuteThreadType {
        return ExecuteThreadType.Async
    }

    override fun execute() {
        ElroMex.dispatchEvent("appIdle")
    }
}
