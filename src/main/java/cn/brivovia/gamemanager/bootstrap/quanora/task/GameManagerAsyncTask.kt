package cn.brivovia.gamemanager.bootstrap.quanora.task

import cn.brivovia.gamemanager.GameManager
import com.norrirel.quanora.core.task.Task

class GameManagerAsyncTask : Task() {

    override fun execute() {
        GameManager.getInstance().init()
    }
}
