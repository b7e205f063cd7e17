package cn.brivovia.gamemanager.bootstrap.quanora.task

import com.norrirel.quanora.core.task.Task
import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade
import message.MessageConstants

/**
 * Has the message center count its unread messages for the badges.
 */
class MessageCenterAsyncTask : Task() {

    override fun execute() {
        MsgBrokerFacade.INSTANCE.sendMessage(MessageConstants.UnreadCountActions.UPDATE_UNREAD_COUNT)
    }
}
