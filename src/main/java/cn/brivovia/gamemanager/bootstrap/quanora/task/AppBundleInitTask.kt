package cn.brivovia.gamemanager.bootstrap.quanora.task

import app.prefs2.SdkEnvironment
import cn.brivovia.gamemanager.bootstrap.biz.BrivoViaClientApplicationArch
import com.norrirel.quanora.core.task.ExecuteThreadType
import com.norrirel.quanora.core.task.Task

/**
 * Installs the split (app bundle) framework.
 */
class AppBundleInitTask : Task() {

    override fun execute() {
        BrivoViaClientApplicationArch.installSplitFramework(SdkEnvironment.getInstance().application)
    }

    override fun taskExecuteType() = ExecuteThreadType.Main
}
