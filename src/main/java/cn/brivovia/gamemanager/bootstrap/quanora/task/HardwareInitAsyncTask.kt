/*
 * Runs hardware initialization with the application context and a handler bound to a background
 * thread created by this task.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import android.os.Handler
import android.os.HandlerThread
import app.prefs2.SdkEnvironment
import com.norrirel.quanora.core.task.Task
import hardware.HardwareInitializer

class HardwareInitAsyncTask : Task() {

    override fun execute() {
        val backgroundThread = HandlerThread("HardwareInitHandler")
        // The thread must be started before its looper is read, because a HandlerThread prepares
        // its looper only once it runs.
        backgroundThread.start()
        HardwareInitializer()
            .withContext(SdkEnvironment.getInstance().application)
            .withHandler(Handler(backgroundThread.looper))
            .start()
    }
}
