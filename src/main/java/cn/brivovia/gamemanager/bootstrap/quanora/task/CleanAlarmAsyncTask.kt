package cn.brivovia.gamemanager.bootstrap.quanora.task

import cn.brivovia.moneyshield.util.CleanFloatWindowUtil
import com.norrirel.quanora.core.task.Task

/**
 * Registers the alarm of the background junk scan.
 */
class CleanAlarmAsyncTask : Task() {

    override fun execute() {
        CleanFloatWindowUtil.registerCleanAlarm()
    }
}
