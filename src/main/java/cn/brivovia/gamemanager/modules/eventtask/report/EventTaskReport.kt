/*
 * Fires one user-behavior report for an event task on a GlobalScope coroutine and tracks it
 * through EventTaskActions: a start action first, then an error action with the server code and
 * message, or a complete action with the returned data.
 */
package cn.brivovia.gamemanager.modules.eventtask.report

import cn.brivovia.gamemanager.modules.eventtask.pojo.EventTaskInfo
import cn.brivovia.gamemanager.network.ext.ngCatch
import eventtask.UserBehaviorReporter
import app.eventtask2.EventTaskActions
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import log.Logger2

class EventTaskReport {

    private val mModel by lazy { UserBehaviorReporter() }

    fun reportEventTask(eventTaskInfo: EventTaskInfo) {
        // launch returns at once, and the coroutine is bound to no caller lifecycle.
        GlobalScope.launch {
            EventTaskActions.reportAction("action_report_start", "", "", eventTaskInfo)

            mModel.reportUserBehavior(eventTaskInfo).ngCatch {
                EventTaskActions.reportAction("action_report_error", "1", "${it.errorResponse.code} <> ${it.errorResponse.msg}", eventTaskInfo)

                Logger2.d2("EventTaskManagerEventTaskReport reportEventTaskInfo behaviorScene = ${eventTaskInfo.behaviorScene} error $it")
            }.collect {
                // Status "2" marks the success path, while the error path uses "1".
                EventTaskActions.reportAction("action_report_complete", "2", "${it?.data}", eventTaskInfo)
                Logger2.d2("EventTaskManagerEventTaskReport reportEventTaskInfo behaviorScene = ${eventTaskInfo.behaviorScene} result $it")
            }
        }

    }
}
