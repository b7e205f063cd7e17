/*
 * Startup task that initializes the shield SDK with the application from SdkEnvironment. Any
 * Exception it throws is logged and not rethrown, so this task never fails the startup sequence.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import com.norrirel.quanora.core.task.Task

import shield.SdkInitializer

import app.prefs2.SdkEnvironment

import log.Logger2

class ShieldInitAsyncTask : Task() {
    override fun execute() {
        try {
            SdkInitializer.init(SdkEnvironment.getInstance().application)
        } catch (e: Exception) {
            Logger2.error(e)
        }
    }
}
