/*
 * Sends four broker messages in a fixed order: three ask the game preload, reserve auto-download
 * and resource position controllers to initialize, and the last asks for download tasks to
 * recover. It runs on the async thread type.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import com.norrirel.quanora.core.task.ExecuteThreadType
import com.norrirel.quanora.core.task.Task
import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade

class MainProcessControllerInitTask : Task() {

    override fun execute() {
        MsgBrokerFacade.sendMessage("message_init_game_preload_controller")
        MsgBrokerFacade.sendMessage("message_init_game_reserve_auto_download_controller")
        MsgBrokerFacade.sendMessage("message_init_res_position_load_controller")
        MsgBrokerFacade.sendMessage("recover_download_task")
    }

    override fun taskExecuteType() = ExecuteThreadType.Async

}
