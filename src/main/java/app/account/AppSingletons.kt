/*
 * Exposes app-wide access points: the account service is fetched from AccountHelper on every call,
 * while one BrowsingModelHelper is created with the object and reused.
 */
package app.account

import account.login2.AccountService
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper
import cn.brivovia.gamemanager.business.common.app.browsingmodel.BrowsingModelHelper

object AppSingletons {

    fun getAccountManager(): AccountService {
        return AccountHelper.getAccountManager()
    }

    private val browsingModelHelper = BrowsingModelHelper()

    fun getBrowsingModelHelper(): BrowsingModelHelper {
        return browsingModelHelper
    }
}
