package cn.brivovia.gamemanager.bootstrap.quanora.task

import cn.brivovia.gamemanager.business.common.upgrade.UpgradeIpc
import com.norrirel.quanora.core.task.Task

/**
 * Asks the upgrade core whether this install needs the AFU upgrade reminder.
 */
class AfuUpgradeAsyncTask : Task() {

    override fun execute() {
        UpgradeIpc.requestAfuUpgradeNotify()
    }
}
