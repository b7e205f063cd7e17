/*
 * Runs on the main thread. It sends NotificationScheduler's start-service broadcast, then obtains
 * the LockScreenMessageManager instance, whose result is discarded; the call matters only for what
 * creating the instance does.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import app.notification.NotificationScheduler
import cn.brivovia.gamemanager.modules.notification.LockScreenMessageManager
import com.norrirel.quanora.core.task.ExecuteThreadType
import com.norrirel.quanora.core.task.Task

/**
 * 启动提醒服务
 */
class NotificationServiceTask : Task() {

    override fun taskExecuteType(): ExecuteThreadType {
        return ExecuteThreadType.Main
    }

    override fun execute() {
        NotificationScheduler.getInstance().sendStartServiceBroadcast()
        // 锁屏消息: 收到运营消息后在熄屏时展示
        LockScreenMessageManager.getInstance()
    }
}
