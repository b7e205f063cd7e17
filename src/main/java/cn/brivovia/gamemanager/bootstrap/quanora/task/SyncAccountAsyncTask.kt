package cn.brivovia.gamemanager.bootstrap.quanora.task

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper
import com.norrirel.quanora.core.task.Task

/**
 * Refreshes the signed-in user's profile; nothing to sync while no one is signed in.
 */
class SyncAccountAsyncTask : Task() {

    override fun execute() {
        val accountManager = AccountHelper.getAccountManager()
        if (accountManager.isLogin) {
            accountManager.refreshUserProfile()
        }
    }
}
