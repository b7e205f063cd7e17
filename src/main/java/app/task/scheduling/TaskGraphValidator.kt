/*
 * Runs cycle detection only when settings report debug mode; otherwise it checks nothing and
 * returns true.
 */
package app.task.scheduling

import com.norrirel.quanora.core.task.Task
import launch.config.QuanoRaSettings

object TaskGraphValidator {
    fun check(task: Task): Boolean {
        if (QuanoRaSettings.getInstance().isDebug()) {
            CycleDetector().checkCycles(task)
        }
        return true
    }
}
