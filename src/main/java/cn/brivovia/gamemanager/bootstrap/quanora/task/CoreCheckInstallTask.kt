package cn.brivovia.gamemanager.bootstrap.quanora.task

import cn.brivovia.installed.core.InstalledPackageManager
import com.norrirel.quanora.core.task.Task

/**
 * Starts the installed-package scan and its install and remove listening.
 */
class CoreCheckInstallTask : Task() {

    override fun execute() {
        InstalledPackageManager.getInstance()
    }
}
