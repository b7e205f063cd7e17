/*
 * Registers a high-speed download interceptor with Navigation on the main thread; each run adds a
 * freshly created interceptor instance.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import cn.brivovia.gamemanager.business.common.activity.HighSpeedDownloadIntercept
import com.norrirel.quanora.core.task.ExecuteThreadType
import com.norrirel.quanora.core.task.Task
import com.r2.diablo.arch.component.navigation.Navigation

class HighDownloadInitAsyncTask : Task() {

    override fun execute() {
        Navigation.addInterceptor(HighSpeedDownloadIntercept())
    }

    override fun taskExecuteType() = ExecuteThreadType.Main

}
