/*
 * Asks the notification scheduler to check whether notifications are enabled; runCatching swallows
 * any throwable, so nothing propagates out of execute.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import app.notification.NotificationScheduler
import com.norrirel.quanora.core.task.Task

class EnableNotificationAsyncTask : Task() {

    override fun execute() {
        runCatching {
            NotificationScheduler.getInstance().checkNotificationEnabled()
        }
    }

}
