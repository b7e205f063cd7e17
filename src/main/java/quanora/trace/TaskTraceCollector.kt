/*
 * Records per-task timing while a task graph runs and dumps it as a PlantUML class diagram. A
 * snapshot is created when a task enters Dispatching, filled on start and completed on end, all
 * keyed by task name. buildPlantUml walks from the root task through beforeTasks, writes one class
 * block per task and one arrow per dependency, then clears the collected state.
 */
package quanora.trace

import android.os.SystemClock
import app.task.listener.TaskListener2
import com.norrirel.quanora.core.task.Task
import com.norrirel.quanora.core.task.TaskState
import java.util.concurrent.atomic.AtomicInteger

class TaskTraceCollector : TaskListener2 {

    /**
     * Set by onTaskStarted. buildPlantUml returns an empty string until it is set.
     */
    private var rootTask: Task? = null
    private val taskStats = hashMapOf<String, TaskExtSnapshot>()
    /**
     * Guards the diagram walk so that a task shared by several dependents is printed once.
     */
    private val visitedTasks = hashSetOf<String>()
    private var sequence = AtomicInteger(0)
    private val creationTime: Long = System.currentTimeMillis()

    /**
     * Task execution end.
     */
    override fun onTaskEnd(task: Task, cost: Long) {
        // Tasks that never reached Dispatching have no snapshot, so their end is ignored.
        taskStats[task.name]?.let {
            it.cost = cost
            // lCost is this task's cost plus the largest lCost among its predecessors. For
            // example, cost 30 with predecessors at 50 and 80 gives 110. Unmeasured predecessors
            // (-1) fall below the 0 start and add nothing.
            var beforeTaskMax = 0L
            task.beforeTasks?.forEach { beforeTask ->
                taskStats[beforeTask.name]?.let { beforeTaskStats ->
                    beforeTaskMax = beforeTaskMax.coerceAtLeast(beforeTaskStats.lCost)
                }
            }
            it.lCost = cost + beforeTaskMax
            // This is CPU time of the current thread since onTaskStart, so it is only meaningful
            // when start and end run on the same thread.
            it.cpuCost = SystemClock.currentThreadTimeMillis() - it.cpuSt

            // Save stats object to task tag.
            if (!task.tag.containsKey(7)) {
                // Stored under tag key 7 only once. TraceRegistry.collectSlowTasks reads it back
                // from there.
                task.tag[7] = it
            }
        }
    }

    /**
     * Task execution start.
     */
    override fun onTaskStart(task: Task) {
        taskStats[task.name]?.apply {
            // st is measured from this collector's creation, while appSt is measured from
            // processStartTime.
            st = System.currentTimeMillis() - creationTime
            appSt = System.currentTimeMillis() - processStartTime
            thread = Thread.currentThread().name
            cpuSt = SystemClock.currentThreadTimeMillis()
        }
    }

    /**
     * Task execution finish and notify.
     */
    override fun onTaskFinished(task: Task, totalCost: Long) {
        this.totalCost = totalCost
    }

    private var totalCost: Long = -1

    /**
     * Task execution started and notify.
     */
    override fun onTaskStarted(task: Task) {
        this.rootTask = task
    }

    /**
     * Task state changed.
     */
    override fun onTaskStateChanged(task: Task, stateNew: TaskState, stateOld: TaskState) {
        // Each new Dispatching state replaces any earlier snapshot for that name and takes the
        // next sequence number.
        if (stateNew == TaskState.Dispatching) {
            val snapshot = TaskExtSnapshot().apply {
                seq = sequence.getAndAdd(1)
                dt = System.currentTimeMillis() - creationTime
                // This is null when the task has no tag 0.
                executor = task.tag[0]?.hashCode()
            }
            taskStats[task.name] = snapshot
        }
    }

    private fun appendTaskTree(task: Task, sbTask: StringBuilder, sbRelation: StringBuilder) {
        if (visitedTasks.contains(task.name)) return
        sbTask.append("class ${task.name} {\n")
        sbTask.append("state: ${task.state.toString()}\n")
        taskStats[task.name]?.let {
            // A task still running gets its wall cost computed up to now, because now -
            // processStartTime - appSt equals the time elapsed since its start.
            if (task.state == TaskState.Executing) {
                it.cost = System.currentTimeMillis() - processStartTime - it.appSt
                it.cpuCost = SystemClock.currentThreadTimeMillis() - it.cpuSt
            }
            sbTask.append("cost: ${it.cost}\n")
            sbTask.append("lCost: ${it.lCost}\n")
            sbTask.append("cpuCost: ${it.cpuCost}\n")
            sbTask.append("thread: ${it.thread}\n")
            sbTask.append("seq: ${it.seq}\n")
            sbTask.append("dt: ${it.dt}\n")
            sbTask.append("st: ${it.st}\n")
            sbTask.append("appSt: ${it.appSt}\n")
            sbTask.append("exe: ${it.executor}\n")
        }
        sbTask.append("}\n\n")
        visitedTasks.add(task.name)
        // Predecessors are written depth-first before their relation arrows, and each arrow points
        // from the predecessor to this task.
        task.beforeTasks?.forEach {
            appendTaskTree(it, sbTask, sbRelation)
        }
        task.beforeTasks?.forEach {
            sbRelation.append("${it.name} <-- ${task.name}\n")
        }
    }

    private fun resetState() {
        taskStats.clear()
        visitedTasks.clear()
        sequence = AtomicInteger(0)
    }

    fun buildPlantUml(): String {
        val rootTask = this.rootTask ?: return ""
        val sbTask = StringBuilder()
        val sbRelation = StringBuilder()
        appendTaskTree(rootTask, sbTask, sbRelation)
        var sbTask2 = sbTask.toString()
        // add total time prop.
        sbTask2 = sbTask2.replace("class ${rootTask.name} {\n", "class ${rootTask.name} {\ntotalCost: $totalCost\n")
        return buildString {
            append(" \n")
            append("@startuml\n" +
                    "'https://plantuml.com/class-diagram\n" +
                    "'Dump task chain: ${rootTask.name}, total cost: ${totalCost}ms\n")
            append(sbTask2).append("\n")
            append(sbRelation).append('\n')
            append("@enduml")
        }.also {
            // Clears the stats after each dump. rootTask is kept, so a later call prints task
            // blocks without stats.
            resetState()
        }
    }

    companion object {
        /**
         * Captured when this companion is first initialized, and used as the base for every appSt.
         */
        private val processStartTime = System.currentTimeMillis()

        fun getProcessStartTime(): Long {
            return processStartTime
        }
    }

}
