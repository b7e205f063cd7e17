/*
 * Writes one log line for each task lifecycle callback, naming the task and, where a cost is
 * given, its duration in milliseconds.
 */
package app.task.listener

import log.Logger2 as LogUtil
import com.norrirel.quanora.core.task.Task
import com.norrirel.quanora.core.task.TaskState

class LogTaskListener : TaskListener2 {
    override fun onTaskStart(task: Task) {
        LogUtil.log("${task.name}: onTaskStart")
    }

    override fun onTaskStateChanged(task: Task, stateNew: TaskState, stateOld: TaskState) {
        // Of all state changes, only the move to Dispatching is logged, together with the task's
        // execute type.
        if (stateNew == TaskState.Dispatching) {
            LogUtil.log("${task.name}: onTaskDispatch ${task.taskExecuteType()}")
        }
    }

    override fun onTaskEnd(task: Task, cost: Long) {
        LogUtil.log("${task.name}: onTaskEnd, cost:${cost}ms")
    }

    override fun onTaskStarted(task: Task) {
        LogUtil.log("${task.name}: onTaskChainStart")
    }

    override fun onTaskFinished(task: Task, totalCost: Long) {
        LogUtil.log("${task.name}: onTaskChainFinish, total cost:${totalCost}ms")
    }

}
