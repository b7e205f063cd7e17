/*
 * Startup task that initializes DiablobaseSecurity, using SignUtil.VERSION as the static key.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import com.norrirel.quanora.core.task.ExecuteThreadType
import com.norrirel.quanora.core.task.Task
import com.r2.diablo.base.security.DiablobaseSecurity
import com.r2.diablo.base.security.DiablobaseSecuritySettings

import security2.SignUtil

class WirelessGuardTask : Task() {
    override fun execute() {
        val settings = DiablobaseSecuritySettings.Builder()
            .setStaticKey(SignUtil.VERSION)
            .build()

        DiablobaseSecurity.getInstance().initialize(settings)

    }

    /**
     * Main makes this task run on the main thread rather than on a background executor.
     */
    override fun taskExecuteType(): ExecuteThreadType {
        return ExecuteThreadType.Main
    }

}
