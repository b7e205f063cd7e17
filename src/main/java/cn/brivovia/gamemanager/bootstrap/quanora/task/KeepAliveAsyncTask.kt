/*
 * Calls KeepAlive with the SDK application, which must already be set in SdkEnvironment when this
 * runs.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import app.prefs2.SdkEnvironment
import app.keepalive.KeepAlive
import com.norrirel.quanora.core.task.Task

class KeepAliveAsyncTask : Task() {

    override fun execute() {
        KeepAlive.keepAlive(SdkEnvironment.getInstance().application)
    }
}
