/*
 * Sends NotificationScheduler's force-push broadcast once, keeping the base Task's default thread
 * type.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import app.notification.NotificationScheduler
import com.norrirel.quanora.core.task.Task

class RefreshNotificationAsyncTask : Task() {
    override fun execute() {
        NotificationScheduler.getInstance().sendForcePushBroadcast()
    }

}
