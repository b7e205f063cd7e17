/*
 * Startup task that calls UserModel.getInstance() on the main thread purely for its side effect of
 * creating the instance early; the returned value is discarded.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import cn.brivovia.gamemanager.business.common.user.UserModel

import com.norrirel.quanora.core.task.ExecuteThreadType
import com.norrirel.quanora.core.task.Task

class UserModelInitTask : Task() {
    override fun execute() {
        UserModel.getInstance()
    }

    override fun taskExecuteType(): ExecuteThreadType {
        return ExecuteThreadType.Main
    }
}
