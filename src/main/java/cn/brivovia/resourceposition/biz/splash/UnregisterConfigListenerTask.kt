/*
 * Removes the given ConfigReadyListener from the config-ready notification; the listener posts
 * this to the main thread after handling it.
 */
package cn.brivovia.resourceposition.biz.splash

import app.activity.FrameworkManager

class UnregisterConfigListenerTask(private val listener: ConfigReadyListener) : Runnable {
    override fun run() {
        FrameworkManager.getInstance().environment.unregisterNotification(
            "notification_ng_config_ready", listener)
    }
}
