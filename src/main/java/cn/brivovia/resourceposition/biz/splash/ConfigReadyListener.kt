/*
 * Reacts only to the config-ready notification: it stores the daily splash show limit from remote
 * config, then posts a main-thread task that unregisters this listener.
 */
package cn.brivovia.resourceposition.biz.splash

import android.os.Handler
import android.os.Looper
import app.activity.Notification2
import com.r2.diablo.arch.componnent.gundamx.core.INotify

class ConfigReadyListener : INotify {
    override fun onNotify(notification: Notification2?) {
        if ("notification_ng_config_ready" == notification?.name) {
            // NG configs is ready
            SplashShowHelper.updateShowLimitFromConfig()
            val handler = Handler(Looper.getMainLooper())
            handler.post(UnregisterConfigListenerTask(this))
        }
    }
}
