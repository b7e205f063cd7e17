/*
 * Attaches one shared listener to this task and to every task it depends on, directly or
 * indirectly, and forwards their events to a chain listener. The first Dispatching state seen in
 * any of them fires onTaskStarted once. When this task ends, onTaskFinished reports the time since
 * registration.
 */
package com.norrirel.quanora.core.task

import quanora.task2.TaskListener2 as TaskChainListener
import app.startup.task.TaskListener2

/**
 * 任务能添加任务链监听者
 *
 * 这个任务已经添加关系的前集任务
 */
fun Task.addTaskChainListener(taskChainListener: TaskChainListener) {
    val startTime = System.currentTimeMillis()
    val chainListener = object : TaskListener2 {

        @Volatile
        var started = false

        override fun onTaskStart(task: Task) {
            taskChainListener.onTaskStart(task)
        }

        override fun onTaskStateChanged(task: Task, stateNew: TaskState, stateOld: TaskState) {
            if (!started && task.state == TaskState.Dispatching) {
                // 任务调度中，任务分发前，抛出 开始事件
                synchronized(this) {
                    if (!started) {
                        started = true
                        taskChainListener.onTaskStarted(this@addTaskChainListener)
                    }
                }
            }
            taskChainListener.onTaskStateChanged(task, stateNew, stateOld)
        }

        override fun onTaskEnd(task: Task, cost: Long) {
            taskChainListener.onTaskEnd(task, cost)

            if (task == this@addTaskChainListener) {
                // Measured from when addTaskChainListener was called, not from dispatch.
                val costTime = System.currentTimeMillis() - startTime
                taskChainListener.onTaskFinished(task, costTime)
            }
        }
    }
    findTasks().forEach { it.addListener(chainListener) }
}

fun Task.findTasks(): HashSet<Task> {
    // The cached set does not reflect after() calls made later.
    if (tag[5] != null) {
        return tag[5] as HashSet<Task>
    }
    val set: HashSet<Task> = hashSetOf()
    tag[5] = set
    findTasks(set)
    return set
}

fun Task.findTasks(set: HashSet<Task>) {
    // The visited check adds shared dependencies only once and stops recursion even if
    // dependencies form a cycle.
    if (set.contains(this)) {
        return
    }
    set.add(this)
    beforeTasks?.forEach {
        it.findTasks(set)
    }
}
