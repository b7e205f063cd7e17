package cn.brivovia.gamemanager.bootstrap.quanora.task

import cn.brivovia.gamemanager.modules.notification.PushMsgObserver
import com.norrirel.quanora.core.task.Task
import com.r2.diablo.base.cloudmessage.DiablobaseMessagingSettings
import com.r2.diablo.base.cloudmessage.DiablobaseMesssaging

/**
 * Starts cloud messaging and hands incoming push messages to the app's observer.
 */
class AgooPushAsyncTask2 : Task() {

    override fun execute() {
        val messaging = DiablobaseMesssaging.getInstance()
        messaging.initialize(DiablobaseMessagingSettings.Builder().build())
        messaging.addMsgObserver(PushMsgObserver.getInstance())
    }
}
