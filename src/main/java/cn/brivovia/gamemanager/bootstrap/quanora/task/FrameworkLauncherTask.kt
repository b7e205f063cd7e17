/*
 * Starts the component registry with the SDK application on the main thread; SdkEnvironment must
 * already hold the application when this runs.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import launcher.ComponentRegistryStarter
import app.prefs2.SdkEnvironment
import com.norrirel.quanora.core.task.ExecuteThreadType
import com.norrirel.quanora.core.task.Task

class FrameworkLauncherTask : Task() {

    override fun execute() {
        ComponentRegistryStarter.start(SdkEnvironment.getInstance().application)
    }

    override fun taskExecuteType() = ExecuteThreadType.Main
}
