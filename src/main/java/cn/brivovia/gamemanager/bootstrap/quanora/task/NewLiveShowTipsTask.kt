/*
 * Asks NewLiveShowTipsHelper to refresh its bubble state once, keeping the base Task's default
 * thread type.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import cn.brivovia.gamemanager.business.common.util.NewLiveShowTipsHelper
import com.norrirel.quanora.core.task.Task

class NewLiveShowTipsTask : Task() {
    override fun execute() {
        NewLiveShowTipsHelper.refreshBubbleState()
    }
}
