package cn.brivovia.gamemanager.bootstrap.quanora.task

import app.prefs2.SdkEnvironment
import app.telemetry.CrashReporterInitializer
import com.norrirel.quanora.core.task.Task
import com.r2.diablo.base.DiablobaseApp

/**
 * Starts the crash reporter with the app's key, version and channel.
 */
class MoTuCrashTask : Task() {

    override fun execute() {
        val options = DiablobaseApp.getInstance().options
        CrashReporterInitializer.init(
            SdkEnvironment.getInstance().application,
            options.appKey,
            options.appVersion,
            options.channelId,
            options.utdid
        )
    }
}
