package cn.brivovia.gamemanager.bootstrap.quanora.task

import app.prefs2.SdkEnvironment
import keepalive.KeepAliveManager
import com.norrirel.quanora.core.task.Task

class KeepAliveAsyncTask : Task() {

    override fun execute() {
        KeepAliveManager.start(SdkEnvironment.getInstance().application)
    }
}
