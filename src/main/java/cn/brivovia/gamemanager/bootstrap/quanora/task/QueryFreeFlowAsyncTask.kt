package cn.brivovia.gamemanager.bootstrap.quanora.task

import app.config3.EventNames
import com.norrirel.quanora.core.task.Task
import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade

/**
 * Asks whether this network is a free-data (free flow) one.
 */
class QueryFreeFlowAsyncTask : Task() {

    override fun execute() {
        MsgBrokerFacade.INSTANCE.sendMessage(EventNames.MSG_QUERY_FREE_FLOW)
    }
}
