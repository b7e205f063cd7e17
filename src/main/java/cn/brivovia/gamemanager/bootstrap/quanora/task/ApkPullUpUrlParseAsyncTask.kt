package cn.brivovia.gamemanager.bootstrap.quanora.task

import app.prefs2.SdkEnvironment
import cn.brivovia.library.util.ApkPullUpHelper
import com.norrirel.quanora.core.task.Task

/**
 * Reads the pull-up link of the install package once, so later readers get the cached result.
 */
class ApkPullUpUrlParseAsyncTask : Task() {

    override fun execute() {
        ApkPullUpHelper.getPullUpResult(SdkEnvironment.getInstance().application)
    }
}
