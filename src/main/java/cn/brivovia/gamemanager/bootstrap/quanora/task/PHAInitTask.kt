/*
 * Initializes the PHA container through PHAEntry, on the main thread because taskExecuteType
 * returns Main.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import cn.brivovia.gamemanager.modules.pha.PHAEntry
import com.norrirel.quanora.core.task.ExecuteThreadType
import com.norrirel.quanora.core.task.Task

class PHAInitTask : Task() {
    override fun taskExecuteType(): ExecuteThreadType {
        return ExecuteThreadType.Main
    }

    override fun execute() {
        PHAEntry.initContainer()
    }
}
