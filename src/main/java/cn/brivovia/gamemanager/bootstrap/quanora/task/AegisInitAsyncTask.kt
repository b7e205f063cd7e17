package cn.brivovia.gamemanager.bootstrap.quanora.task

import app.aegis.AegisHelper
import com.norrirel.quanora.core.task.Task

class AegisInitAsyncTask : Task() {

    override fun execute() {
        AegisHelper.init()
    }
}
