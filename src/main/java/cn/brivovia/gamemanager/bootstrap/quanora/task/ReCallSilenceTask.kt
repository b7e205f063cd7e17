/*
 * Starts RecallManager on the main thread, since taskExecuteType returns Main.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import app.recall.RecallManager
import com.norrirel.quanora.core.task.ExecuteThreadType
import com.norrirel.quanora.core.task.Task

class ReCallSilenceTask : Task() {
    override fun taskExecuteType(): ExecuteThreadType {
        return ExecuteThreadType.Main
    }

    override fun execute() {
        RecallManager.getInstance().start()
    }

}
