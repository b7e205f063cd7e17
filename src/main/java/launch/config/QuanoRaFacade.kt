/*
 * Static entry points, callable from Java as plain static methods, that forward every call to the
 * TaskScheduler singleton. Lookup and report methods return the scheduler's answers unchanged, and
 * configure hands a settings object to it. The run methods differ only in which executor from
 * TaskExecutorFactory they pass: immediate, background or idle. runTasksAndWait blocks the calling
 * thread on the executor it gets back.
 */
package launch.config

import com.norrirel.quanora.core.TaskScheduler
import com.norrirel.quanora.core.task.Task

import quanora.task2.TaskFinishCallback

import taskexecutor.TaskExecutor
import taskexecutor.TaskExecutorFactory

object QuanoRaFacade {
    @JvmStatic
    fun addTaskListener(task: Task, listener: TaskFinishCallback) {
        TaskScheduler.getInstance().addFinishListener(task, listener)
    }

    @JvmStatic
    fun getStatusReport(): String {
        return TaskScheduler.getInstance().statistics
    }

    @JvmStatic
    fun getSlowTasks(minFilterCost: Long): Map<String, Long> {
        return TaskScheduler.getInstance().getTaskCosts(minFilterCost)
    }

    @JvmStatic
    fun getTaskByClass(clazz: Class<out Task>): Task? {
        return TaskScheduler.getInstance().findTaskByClass(clazz)
    }

    @JvmStatic
    fun getTaskByName(name: String): Task? {
        return TaskScheduler.getInstance().findTaskByName(name)
    }

    @JvmStatic
    fun getTasksByClasses(vararg classes: Class<out Task>): List<Task> {
        return TaskScheduler.getInstance().findTasksByClasses(*classes)
    }

    @JvmStatic
    fun getTasksByNames(vararg names: String): List<Task> {
        return TaskScheduler.getInstance().findTasksByNames(*names)
    }

    /**
     * 重置
     */
    @JvmStatic
    fun reset() {
        TaskScheduler.getInstance().noOp()
    }

    /**
     * 配置
     */
    @JvmStatic
    fun configure(settings: QuanoRaSettings) {
        TaskScheduler.getInstance().applySettings(settings)
    }

    /**
     * 注册任务
     */
    @JvmStatic
    fun isTaskRegistered(task: Task): Boolean {
        // Calls registerTask on the scheduler and returns its Boolean result as is.
        return TaskScheduler.getInstance().registerTask(task)
    }

    /**
     * 执行任务
     */
    @JvmStatic
    fun runTasks(vararg tasks: Task): TaskExecutor {
        val scheduler = TaskScheduler.getInstance()
        return scheduler.runTasks(TaskExecutorFactory.immediate(), *tasks)
    }

    /**
     * 后台执行任务
     */
    @JvmStatic
    fun runTasksInBackground(vararg tasks: Task): TaskExecutor {
        val scheduler = TaskScheduler.getInstance()
        return scheduler.runTasks(TaskExecutorFactory.background(), *tasks)
    }

    @JvmStatic
    fun runTasksIdle(vararg tasks: Task): TaskExecutor {
        val scheduler = TaskScheduler.getInstance()

        val executor = TaskExecutorFactory.idle()
        return scheduler.runTasks(executor, *tasks)
    }

    /**
     * @param tasks 执行任务
     */
    @JvmStatic
    fun runTasksAndWait(tasks: List<Task>) {
        val scheduler = TaskScheduler.getInstance()
        // Uses the immediate executor and passes null as the third argument; the returned executor
        // may be null.
        val executor = scheduler.executeInitTasks(tasks, TaskExecutorFactory.immediate(), null)
        // If no executor comes back, nothing is awaited and the method returns at once; otherwise
        // the current thread blocks on it.
        executor?.blockCurrentThread()
    }
}
