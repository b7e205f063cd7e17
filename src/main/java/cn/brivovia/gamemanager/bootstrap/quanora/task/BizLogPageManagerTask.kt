package cn.brivovia.gamemanager.bootstrap.quanora.task

import app.bizlog.PageTracker
import com.norrirel.quanora.core.task.ExecuteThreadType
import com.norrirel.quanora.core.task.Task

/**
 * Creates the page tracker, which joins the fragment lifecycle to keep the page stack for logs.
 */
class BizLogPageManagerTask : Task() {

    override fun execute() {
        PageTracker.getInstance()
    }

    override fun taskExecuteType() = ExecuteThreadType.Main
}
