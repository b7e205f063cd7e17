/*
 * Logs an event-task action as one business log event: reportAction takes the action name, status
 * and optional error message, adds the task's scene and item type, and commits the event.
 */
package app.eventtask2

import cn.brivovia.gamemanager.modules.eventtask.pojo.EventTaskInfo
import com.r2.diablo.atlog.BizLogBuilder

class EventTaskActions {

    companion object {
        const val EVENT_ACTION_REPORT_START = "action_report_start"
        const val EVENT_ACTION_REPORT_COMPLETE = "action_report_complete"
        const val EVENT_ACTION_REPORT_ERROR = "action_report_error"

        /**
         * The status goes in twice, under "status" and under "k1"; errMsg goes under "k2" and may
         * be null.
         */
        fun reportAction(action: String, status: String, errMsg: String?, eventTaskInfo: EventTaskInfo) {
            BizLogBuilder.make("")
                .eventOf(19999)
                .setArgs("card_name", action)
                .setArgs("status", status)
                .setArgs("type", eventTaskInfo.behaviorScene)
                .setArgs("item_type", eventTaskInfo.itemType)
                .setArgs("k1", status)
                .setArgs("k2", errMsg)
                .commit()
        }
    }
}
