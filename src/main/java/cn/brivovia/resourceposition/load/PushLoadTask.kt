/*
 * Runs a Push-timed load through the loader singleton, then forwards the original push bundle as
 * an on_update_res_position notification.
 */
package cn.brivovia.resourceposition.load

import android.os.Bundle
import framework.FrameworkFacade

class PushLoadTask(val bundle: Bundle?) : Runnable {
    override fun run() {
        PriviTecLoader.getInstance().loadData(LoadTiming.Push)
        FrameworkFacade.getInstance().environment.sendNotification("on_update_res_position", bundle)
    }
}
