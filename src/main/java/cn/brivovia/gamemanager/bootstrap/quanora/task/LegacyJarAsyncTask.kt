/*
 * Loads the legacy jar through the loader, with no arguments or error handling.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import launcher.LegacyJarLoader
import com.norrirel.quanora.core.task.Task

class LegacyJarAsyncTask : Task() {

    override fun execute() {
        LegacyJarLoader.load()
    }

}
