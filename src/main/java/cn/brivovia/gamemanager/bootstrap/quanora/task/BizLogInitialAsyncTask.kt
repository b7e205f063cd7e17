package cn.brivovia.gamemanager.bootstrap.quanora.task

import app.prefs2.SdkEnvironment
import cn.brivovia.library.stat.BizLogFacade
import com.norrirel.quanora.core.task.Task

/**
 * Sets up business logging: its config, reporters and tracker.
 */
class BizLogInitialAsyncTask : Task() {

    override fun execute() {
        BizLogFacade().init(SdkEnvironment.getInstance().application)
    }
}
