/*
 * Initializes the mourning-day grayscale setup on the main thread, with no arguments and no
 * exception handling around the call.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import app.grayscale.MourningDayInitializer
import com.norrirel.quanora.core.task.ExecuteThreadType
import com.norrirel.quanora.core.task.Task

class GrayInitTask : Task() {

    override fun execute() {
        MourningDayInitializer.init()
    }

    override fun taskExecuteType() = ExecuteThreadType.Main

}
