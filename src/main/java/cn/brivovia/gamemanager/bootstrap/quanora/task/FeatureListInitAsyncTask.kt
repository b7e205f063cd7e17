/*
 * Initializes the feature list manager with no arguments; taskExecuteType returns Main, so it runs
 * on the main thread.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import app.feature.FeatureListManager
import com.norrirel.quanora.core.task.ExecuteThreadType
import com.norrirel.quanora.core.task.Task

class FeatureListInitAsyncTask : Task() {

    override fun execute() {
        FeatureListManager.init()
    }

    override fun taskExecuteType() = ExecuteThreadType.Main
}
