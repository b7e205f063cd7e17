package cn.brivovia.gamemanager.bootstrap.quanora.task

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper
import com.norrirel.quanora.core.task.ExecuteThreadType
import com.norrirel.quanora.core.task.Task

/**
 * The account pages finish the security set-up that waits for privacy consent.
 */
class DiabloBaseInitAfterPrivacyTask : Task() {

    override fun execute() {
        AccountHelper.initAfterPrivacy()
    }

    override fun taskExecuteType() = ExecuteThreadType.Main
}
