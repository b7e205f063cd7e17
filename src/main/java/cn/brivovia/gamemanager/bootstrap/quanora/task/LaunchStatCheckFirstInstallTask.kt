/*
 * Records the current launch version through the launch stat utility on each execution, without
 * overriding the thread type.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import cn.brivovia.gamemanager.business.common.launch.LaunchStatUtil
import com.norrirel.quanora.core.task.Task

class LaunchStatCheckFirstInstallTask : Task() {

    override fun execute() {
        LaunchStatUtil.getInstance().recordLaunchVersion()
    }

}
