package cn.brivovia.gamemanager.bootstrap.quanora.task

import app.lifecycle.ActivityStatusManager2
import app.prefs2.SdkEnvironment
import com.norrirel.quanora.core.task.ExecuteThreadType
import com.norrirel.quanora.core.task.Task

/**
 * Registers the activity tracker that tells foreground from background and keeps the pull-up
 * source.
 */
class ActivityStatusManagerTask : Task() {

    override fun execute() {
        SdkEnvironment.getInstance().application
            .registerActivityLifecycleCallbacks(ActivityStatusManager2.getInstance())
    }

    override fun taskExecuteType() = ExecuteThreadType.Main
}
