/*
 * Named task on the Post thread type whose execute is empty and final, so subclasses cannot add
 * work.
 */
package app.startup.task

import com.norrirel.quanora.core.task.ExecuteThreadType
import com.norrirel.quanora.core.task.Task

open class BaseNamedTask(name: String): Task() {

    init {
        this.name = name
    }

    override fun taskExecuteType(): ExecuteThreadType {
        return ExecuteThreadType.Post
    }

    final override fun execute() { }
}
