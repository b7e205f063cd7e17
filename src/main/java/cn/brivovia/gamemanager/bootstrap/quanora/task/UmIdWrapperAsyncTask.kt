/*
 * Startup task that initializes UmidManager synchronously with the application from
 * SdkEnvironment, on the base Task's default thread.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import com.norrirel.quanora.core.task.Task

import app.lifecycle.UmidManager

import app.prefs2.SdkEnvironment

class UmIdWrapperAsyncTask : Task() {
    override fun execute() {
        UmidManager.getInstance().initSync(SdkEnvironment.getInstance().application)
    }
}
