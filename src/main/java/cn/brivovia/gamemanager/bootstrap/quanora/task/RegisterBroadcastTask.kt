/*
 * On the main thread, creates a new BroadcastManager and calls register on it; the instance is not
 * kept afterwards.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import cn.brivovia.gamemanager.business.common.receiver.BroadcastManager
import com.norrirel.quanora.core.task.ExecuteThreadType
import com.norrirel.quanora.core.task.Task

class RegisterBroadcastTask : Task() {
    override fun taskExecuteType(): ExecuteThreadType {
        return ExecuteThreadType.Main
    }

    override fun execute() {
        BroadcastManager().register()
    }
}
