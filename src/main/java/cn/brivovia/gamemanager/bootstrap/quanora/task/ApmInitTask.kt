package cn.brivovia.gamemanager.bootstrap.quanora.task

import app.monitor.ApmBootstrap
import app.prefs2.SdkEnvironment
import com.norrirel.quanora.core.task.ExecuteThreadType
import com.norrirel.quanora.core.task.Task
import com.r2.diablo.base.DiablobaseApp

/**
 * Starts the performance monitor with the app's key, version, channel and build.
 */
class ApmInitTask : Task() {

    override fun execute() {
        val options = DiablobaseApp.getInstance().options
        ApmBootstrap.getInstance().startMonitor(
            SdkEnvironment.getInstance().application,
            options.appKey,
            options.appVersion,
            options.channelId,
            null,
            options.appBuild
        )
    }

    override fun taskExecuteType() = ExecuteThreadType.Main
}
