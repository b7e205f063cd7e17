/*
 * Makes a node in a graph of units of work. after() ties this task behind others by filling this
 * task's beforeTasks and each given task's afterTasks. callExecute() runs execute() while moving
 * state to Executing and then Finish, and the state setter reports each change to listeners. Any
 * Throwable from execute() goes to ExceptionDispatcher, or is printed if dispatching throws, so
 * the finishing steps still run. Both listener lists receive the elapsed milliseconds and are then
 * cleared, so each registration fires once.
 */
package com.norrirel.quanora.core.task

import app.launch.exception.ExceptionDispatcher
import app.startup.task.TaskCostListener
import app.startup.task.TaskListener2

abstract class Task {

    /**
     * Defaults to the runtime subclass's simple name; the name constructor replaces it.
     */
    var name: String = this.javaClass.simpleName

    constructor() {

    }

    constructor(name: String) {
        this.name = name
    }

    var listeners: ArrayList<TaskListener2>? = null

    /**
     * 任务耗时监听。
     */
    var afterFinishListeners: ArrayList<TaskCostListener>? = null

    fun addListener(listener: TaskListener2) {
        if (listeners == null) {
            listeners = arrayListOf()
        }
        listeners?.add(listener)
    }

    fun addTaskAfterFinishListener(listener: TaskCostListener) {
        if (afterFinishListeners == null) {
            afterFinishListeners = arrayListOf()
        }
        afterFinishListeners?.add(listener)
    }

    var beforeTasks: ArrayList<Task>? = null
    var afterTasks: ArrayList<Task>? = null

    /**
     * Returns this so calls can chain; passing the same task twice adds it twice to both lists.
     */
    fun after(vararg tasks: Task): Task {
        for (task in tasks) {
            if (beforeTasks == null) {
                beforeTasks = arrayListOf()
            }
            beforeTasks?.add(task)
            if (task.afterTasks == null) {
                task.afterTasks = arrayListOf()
            }
            task.afterTasks?.add(this)
        }
        return this
    }

    @Volatile
    var state: TaskState = TaskState.Init
        set(value) {
            // Setting the current state again is ignored, so listeners only hear real transitions.
            if (field == value) {
                return
            }
            val stateOld = field
            field = value
            callStateChanged(field, stateOld)
        }

    /**
     * findTasks() caches its dependency set under key 5.
     */
    val tag: HashMap<Int, Any> by lazy {
        hashMapOf()
    }

    open fun taskExecuteType(): ExecuteThreadType {
        return ExecuteThreadType.Async
    }

    @Throws(InterruptedException::class)
    abstract fun execute()

    open fun callStateChanged(stateNew: TaskState, stateOld: TaskState) {
        if (listeners?.isEmpty() == false) {
            // Iterates a copy, so a listener may add or remove listeners during its callback
            // without a ConcurrentModificationException.
            val arrayList = ArrayList(listeners!!)
            for (taskListener in arrayList) {
                taskListener.onTaskStateChanged(this, stateNew, stateOld)
            }
        }
    }

    open fun callStart() {
        if (listeners?.isEmpty() == false) {
            val arrayList = ArrayList(listeners!!)
            for (taskListener in arrayList) {
                taskListener.onTaskStart(this)
            }
        }
    }

    open fun callFinish(cost: Long) {
        if (listeners?.isEmpty() == false) {
            val arrayList = ArrayList(listeners!!)
            for (taskListener in arrayList) {
                taskListener.onTaskEnd(this, cost)
            }
            // Listeners are dropped after the end event, so a rerun notifies nobody unless they
            // are added again.
            listeners?.clear()
        }

    }
    open fun callAfterFinish(cost: Long) {
        if (afterFinishListeners?.isEmpty() == false) {
            val arrayList = ArrayList(afterFinishListeners!!)
            for (taskListener in arrayList) {
                taskListener.onTaskCost(this, cost)
            }
            afterFinishListeners?.clear()
        }
    }

    fun callExecute() {
        state = TaskState.Executing
        callStart()
        val start = System.currentTimeMillis()
        try {
            try {
                execute()
            } catch (executeException: Throwable) {
                try {
                    ExceptionDispatcher.dispatchWithSnapshot(executeException)
                } catch (dispatchException: Throwable) {
                    executeException.printStackTrace()
                }
            }
        } finally {
            state = TaskState.Finish
            // For example, a start of 1000 and an end of 1250 give a cost of 250, which both
            // finish callbacks receive; the cost includes any time spent dispatching an exception.
            val costTime = System.currentTimeMillis() - start
            callFinish(costTime)
            callAfterFinish(costTime)
        }
    }

}
