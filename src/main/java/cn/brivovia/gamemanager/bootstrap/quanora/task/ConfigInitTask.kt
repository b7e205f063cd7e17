package cn.brivovia.gamemanager.bootstrap.quanora.task

import cn.brivovia.library.appconfigs.NGAppConfigs
import com.norrirel.quanora.core.task.Task

class ConfigInitTask : Task() {

    override fun execute() {
        NGAppConfigs.initialize()
        NGAppConfigs.fetchConfigs()
    }
}
