package cn.brivovia.gamemanager.bootstrap.quanora.task

import app.lifecycle.ActivityStatusManager2
import app.prefs2.SdkEnvironment
import com.norrirel.quanora.core.task.ExecuteThreadType
import com.norrirel.quanora.core.task.Task

/**
 * The core process tracks its own activities the same way as the main process.
 */
class CoreActivityStatusManagerTask : Task() {

    override fun execute() {
        SdkEnvironment.getInstance().application
            .registerActivityLifecycleCallbacks(ActivityStatusManager2.getInstance())
    }

    override fun taskExecuteType() = ExecuteThreadType.Main
}
