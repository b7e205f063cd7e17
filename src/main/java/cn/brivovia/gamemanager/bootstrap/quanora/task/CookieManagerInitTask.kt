package cn.brivovia.gamemanager.bootstrap.quanora.task

import cn.brivovia.gamemanager.business.common.ucwrap.cookie.NGCookieManager
import com.norrirel.quanora.core.task.ExecuteThreadType
import com.norrirel.quanora.core.task.Task

/**
 * Writes the web cookies and has them follow account changes from now on.
 */
class CookieManagerInitTask : Task() {

    override fun execute() {
        NGCookieManager.getInstance()
        NGCookieManager.updateCookies()
    }

    override fun taskExecuteType() = ExecuteThreadType.Main
}
