/*
 * Sets privacy as granted to true every time it runs, on the main thread, without reading any
 * prior state first.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import app.lifecycle.PrivacyPermissions
import com.norrirel.quanora.core.task.ExecuteThreadType
import com.norrirel.quanora.core.task.Task

class EnsurePrivacyTask : Task() {

    override fun execute() {
        PrivacyPermissions.setPrivacyGranted(true)
    }

    override fun taskExecuteType() = ExecuteThreadType.Main

}
