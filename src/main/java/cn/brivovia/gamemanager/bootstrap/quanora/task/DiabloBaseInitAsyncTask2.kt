/*
 * Fills the Diablobase app options with the utdid, uuid and channel id, each read using the SDK
 * application, then starts the monitor. The three options are written before initialize is called.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import app.channel.ChannelReader
import app.lifecycle.UtdidCache
import app.prefs2.SdkEnvironment
import cn.brivovia.library.util.DeviceIdUtils
import com.norrirel.quanora.core.task.Task
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.base.monitor.DiablobaseMonitor
import log.Logger2

class DiabloBaseInitAsyncTask2 : Task() {

    override fun execute() {
        DiablobaseApp.getInstance().options.utdid = UtdidCache.getUtdidFromSdk(SdkEnvironment.getInstance().application)
        DiablobaseApp.getInstance().options.uuid = DeviceIdUtils.getUuid()
        DiablobaseApp.getInstance().options.channelId = ChannelReader.getChannelId(SdkEnvironment.getInstance().application)
        // Only the monitor start is guarded, and its exception is logged; an exception from any of
        // the three option reads above still propagates out of execute.
        try {
            DiablobaseMonitor.getInstance().initialize()
        } catch (e: Exception) {
            Logger2.error(e)
        }
    }

}
