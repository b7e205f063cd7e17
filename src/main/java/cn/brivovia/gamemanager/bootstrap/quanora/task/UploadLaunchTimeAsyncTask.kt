package cn.brivovia.gamemanager.bootstrap.quanora.task

import app.stat4.AliveStat
import com.norrirel.quanora.core.task.ExecuteThreadType
import com.norrirel.quanora.core.task.Task

/**
 * Starts the alive report, which sends the time since the last main launch.
 */
class UploadLaunchTimeAsyncTask : Task() {

    override fun execute() {
        // Its timer needs a looper thread.
        AliveStat.getInstance()
    }

    override fun taskExecuteType() = ExecuteThreadType.Main
}
