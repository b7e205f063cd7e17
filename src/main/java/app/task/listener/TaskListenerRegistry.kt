/*
 * Builds the task listeners that the settings call for and attaches them to a root task.
 * dispatchTaskEvents assembles the deferred and regular listeners and adds each one to the root
 * task's chain. Building the regular listeners also replaces the stored list that getListeners
 * returns.
 */
package app.task.listener

import android.util.Log
import app.launch.exception.TaskTimeoutMonitor
import app.stat6.TaskStatListener
import com.norrirel.quanora.core.task.Task
import com.norrirel.quanora.core.task.addTaskChainListener
import launch.config.QuanoRaSettings
import quanora.trace.TaskTraceForwarder

object TaskListenerRegistry {
    /**
     * 创建 [TaskListener]，并保存为当前的监听列表
     */
    private fun createListeners(): ArrayList<TaskListener2> {
        // Replaces the stored list on every call, so a list passed to setListeners is overwritten
        // at the next dispatch.
        listeners = ArrayList()

        listeners.add(TaskTimeoutMonitor())

        // Logging is added only when the configured level is DEBUG or more verbose.
        if (QuanoRaSettings.instance.logLevel <= Log.DEBUG) {
            listeners.add(LogTaskListener())
        }

        if (QuanoRaSettings.instance.monitor != null) {
            listeners.add(TaskStatListener())
        }

        if (QuanoRaSettings.instance.openTrace) {
            listeners.add(TraceTaskListener())
        }

        return listeners
    }

    /**
     * 延时创建 [TaskListener]
     */
    private fun createDeferredListeners(): ArrayList<TaskListener2> {
        val listeners = ArrayList<TaskListener2>()

        if (QuanoRaSettings.instance.openDumpSnapshot) {
            listeners.add(TaskTraceForwarder())
        }
        return listeners
    }

    fun getListeners(): ArrayList<TaskListener2> {
        return listeners
    }

    private var listeners: ArrayList<TaskListener2> = arrayListOf()

    fun dispatchTaskEvents(rootTask: Task) {
        // Deferred listeners come first in the list, so they are attached before the regular ones.
        val taskListeners = createDeferredListeners()
        taskListeners.addAll(createListeners())

        for (listener in taskListeners) {
            rootTask.addTaskChainListener(listener)
        }
    }

    fun setListeners(listeners: ArrayList<TaskListener2>) {
        this.listeners = listeners
    }

}
