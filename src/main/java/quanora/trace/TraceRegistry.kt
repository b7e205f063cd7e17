/*
 * Keeps the registered collectors and turns them into diagram text on request. dumpSnapshot drains
 * the registered collectors into one shared buffer. collectSlowTasks reads the costs stored on
 * tasks under tag key 7.
 */
package quanora.trace

import app.task.TaskManager

object TraceRegistry {
    private val snapshotBuffer = StringBuilder()
    private val recorders = hashSetOf<TaskTraceCollector>()

    fun addRecorder(recorder: TaskTraceCollector) {
        synchronized(snapshotBuffer) {
            recorders.add(recorder)
        }
    }

    fun dumpSnapshot(): String {
        synchronized(snapshotBuffer) {
            // Iterates over a copy and then clears the set, so each collector is dumped once per
            // registration.
            ArrayList(recorders).forEach {
                snapshotBuffer.append(it.buildPlantUml())
            }
            recorders.clear()
        }
        // The buffer is never cleared, so each call returns every earlier dump as well.
        return snapshotBuffer.toString()
    }

    fun collectSlowTasks(minFilterCost: Long): Map<String, Long> {
        val costList = hashMapOf<String, Long>()
        TaskManager.getInstance().taskMap.forEach { (name, task) ->
            (task?.tag?.get(7) as TaskExtSnapshot?)?.cost?.let { cost ->
                if (cost > minFilterCost) {
                    costList[name] = cost
                }
            }
        }
        return costList
    }
}
