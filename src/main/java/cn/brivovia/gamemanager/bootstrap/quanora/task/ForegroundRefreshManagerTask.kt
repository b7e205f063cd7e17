/*
 * Calls init on whatever ForegroundRefreshManager.getInstance returns, on the main thread; each
 * run of this task calls init again.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import cn.brivovia.gamemanager.business.common.refresh.ForegroundRefreshManager
import com.norrirel.quanora.core.task.ExecuteThreadType
import com.norrirel.quanora.core.task.Task

class ForegroundRefreshManagerTask : Task() {

    override fun execute() {
        ForegroundRefreshManager.getInstance().init()
    }

    override fun taskExecuteType() = ExecuteThreadType.Main
}
