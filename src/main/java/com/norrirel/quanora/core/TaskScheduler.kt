/*
 * Singleton front for startup tasks. Tasks are checked by TaskGraphValidator, have listener events
 * dispatched, are registered in TaskRegistry and are then attached to a TaskExecutor; of these
 * paths, only executeWith also starts execution. Several tasks are joined under a generated
 * NamedTask that waits for all of them. Lookups read the registry by name.
 */
package com.norrirel.quanora.core

import app.startup.task.EmptyTaskListener
import app.startup.task.NamedTask
import app.task.listener.TaskListenerRegistry
import app.task.scheduling.TaskGraphValidator
import com.norrirel.quanora.core.task.Task
import com.norrirel.quanora.core.task.TaskState
import com.norrirel.quanora.core.task.addTaskChainListener
import launch.config.QuanoRaSettings
import logging.LogUtil
import registry.TaskRegistry
import quanora.task2.TaskFinishCallback
import quanora.task2.TaskListener2
import quanora.trace.TraceRegistry
import taskexecutor.TaskExecutor

import java.util.concurrent.atomic.AtomicInteger

/**
 * 任务调度器，负责注册和执行启动任务
 *
 * 调度流程：校验任务 → 注册任务 → 调度执行
 */
class TaskScheduler {

    companion object {
        private val instance = TaskScheduler()
        fun getInstance(): TaskScheduler = instance
    }

    /**
     * Shared by every generated name, and atomic so that concurrent calls never get the same
     * suffix.
     */
    private val execCounter = AtomicInteger(0)

    private fun buildExecName(tasks: List<Task>): String {
        // With first task "Init", 3 tasks and counter 0 this gives "Exec_Init3_0"; an empty list
        // gives "Exec_0_0".
        return "Exec_${tasks.firstOrNull()?.name ?: ""}${tasks.size}_${execCounter.getAndIncrement()}"
    }

    /**
     * 任务完成监听器包装
     */
    private class TaskFinishListener(private val listener: TaskFinishCallback) : EmptyTaskListener() {
        override fun onTaskEnd(task: Task, cost: Long) {
            listener.onTaskFinish()
        }
    }

    /**
     * 输出启动阶段的统计信息
     */
    val statistics: String
        get() = TraceRegistry.dumpSnapshot()

    /**
     * 获取任务耗时数据
     *
     * @param minFilterCost 阈值耗时
     * @return Map 任务名 → 耗时
     */
    fun getTaskCosts(minFilterCost: Long): Map<String, Long> {
        return TraceRegistry.collectSlowTasks(minFilterCost)
    }

    /**
     * 应用 QuanoRa 配置
     *
     * @param settings 配置
     */
    fun applySettings(settings: QuanoRaSettings) {
        LogUtil.setLogLevel(settings.logLevel)
        LogUtil.setDebug(settings.isDebug)
        QuanoRaSettings.install(settings)
    }

    /**
     * 注册一个任务
     *
     * @param task 要注册的任务
     * @return true 注册成功
     */
    fun registerTask(task: Task): Boolean {
        // A task that fails validation is not registered, and false is returned.
        if (!TaskGraphValidator.check(task)) return false
        TaskRegistry.getInstance().register(task)
        return true
    }

    /**
     * 使用指定的执行器调度任务
     *
     * 如果传入多个任务，自动包装为一个汇聚节点（等待所有任务完成后才执行）
     *
     * @param taskExecutor 执行器
     * @param tasks 要调度的任务（1个直接执行，多个自动包装为汇聚节点）
     * @return 执行器
     */
    fun runTasks(taskExecutor: TaskExecutor, vararg tasks: Task): TaskExecutor {
        val rootTask: Task
        // Two or more tasks get a NamedTask that runs after all of them; with the counter at 0,
        // tasks A and B give the root "Exec_A2_0". A single task is used directly, and at least
        // one must be passed.
        if (tasks.size > 1) {
            val adapter = NamedTask(buildExecName(tasks.asList()))
            for (t in tasks) adapter.after(t)
            rootTask = adapter
        } else {
            rootTask = tasks[0]
        }

        TaskGraphValidator.check(rootTask)
        TaskListenerRegistry.dispatchTaskEvents(rootTask)
        TaskRegistry.getInstance().register(rootTask)

        // The task is only attached here; the caller must start the returned executor.
        taskExecutor.withTask(rootTask)

        return taskExecutor
    }

    /**
     * 为任务注册完成监听器
     */
    fun addFinishListener(task: Task, listener: TaskFinishCallback) {
        // For a finished task the callback fires at once on the calling thread; otherwise it fires
        // when the task ends.
        if (task.state == TaskState.Finish) {
            listener.onTaskFinish()
        } else {
            task.addListener(TaskFinishListener(listener))
        }
    }

    /**
     * 根据类名查找已注册的任务
     */
    fun findTaskByClass(clazz: Class<out Task>): Task? {
        // Classes with the same simple name in different packages resolve to the same registry
        // entry.
        return TaskRegistry.getInstance().findByName(clazz.simpleName)
    }

    /**
     * 根据类名列表批量查找已注册的任务
     */
    fun findTasksByClasses(vararg classes: Class<out Task>): List<Task> {
        val all = TaskRegistry.getInstance().getAllTasks()
        // Classes with no registered task are dropped, so the result may be shorter than the input
        // but keeps its order.
        return classes.mapNotNull { all[it.simpleName] }
    }

    /**
     * 根据任务名查找已注册的任务
     */
    fun findTaskByName(name: String): Task? = TaskRegistry.getInstance().findByName(name)

    /**
     * 按名称批量查找已注册的任务
     */
    fun findTasksByNames(vararg names: String): List<Task> {
        val all = TaskRegistry.getInstance().getAllTasks()
        return names.mapNotNull { all[it] }
    }

    /**
     * 校验并注册任务后，使用执行器执行该任务。
     *
     * @param task 要执行的任务
     * @param taskExecutor 执行器
     * @return 返回执行器
     */
    fun <T : TaskExecutor> executeWith(task: Task, taskExecutor: T, listener: TaskListener2? = null): T {
        executeTask(task, taskExecutor, listener)
        return taskExecutor
    }

    /**
     * 执行处于 Init 状态的任务。
     */
    fun executeInitTasks(tasks: List<Task>, executor: TaskExecutor, listener: TaskListener2?): TaskExecutor? {
        // Tasks in any state other than Init are skipped.
        val initTasks = tasks.filter { it.state == TaskState.Init }

        // 没有任务需要执行，直接通知完成
        if (initTasks.isEmpty()) {
            // With nothing to run, the listener is told that a fresh, never-executed NamedTask
            // finished with cost 0, and null is returned.
            listener?.onTaskFinished(NamedTask(buildExecName(tasks)), 0)
            return null
        }

        // 构造 flush 任务
        val flush = NamedTask(buildExecName(tasks))
        // The flush task depends on every Init task, so it finishes only after all of them have.
        for (task in initTasks) {
            flush.after(task)
        }

        return executeWith(flush, executor, listener)
    }

    /**
     * 空方法
     */
    fun noOp() {
    }

    /**
     * Returns false without registering or running when validation fails; executeWith ignores this
     * result and returns the executor anyway.
     */
    private fun executeTask(task: Task, executor: TaskExecutor, listener: TaskListener2? = null): Boolean {
        if (!TaskGraphValidator.check(task)) return false
        TaskListenerRegistry.dispatchTaskEvents(task)
        TaskRegistry.getInstance().register(task)

        // The listener is attached before execute() so that it sees the chain from the start.
        listener?.let { task.addTaskChainListener(it) }

        executor.withTask(task)
        executor.execute()
        return true
    }
}
