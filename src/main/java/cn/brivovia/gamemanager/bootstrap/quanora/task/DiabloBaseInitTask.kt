/*
 * Starts Diablobase through the client application architecture with the SDK application, and
 * taskExecuteType pins this task to the main thread.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import app.prefs2.SdkEnvironment
import cn.brivovia.gamemanager.bootstrap.biz.BrivoViaClientApplicationArch
import com.norrirel.quanora.core.task.ExecuteThreadType
import com.norrirel.quanora.core.task.Task

class DiabloBaseInitTask : Task() {

    override fun execute() {
        BrivoViaClientApplicationArch.initDiablobase(SdkEnvironment.getInstance().application)
    }

    override fun taskExecuteType() = ExecuteThreadType.Main
}
