/*
 * Runs the monitor fixer with no arguments, without overriding taskExecuteType.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import com.norrirel.quanora.core.task.Task
import monitor.MonitorFixer

class FixMonitorTask : Task() {
    override fun execute() {
        MonitorFixer.fix()
    }

}
