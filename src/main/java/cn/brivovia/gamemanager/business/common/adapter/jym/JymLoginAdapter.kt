/*
 * Connects the trade SDK's login hooks to JymAccountManager. The session is built from its cached
 * account, and login is delegated with a fixed scene key and the SDK's own callback.
 */
package cn.brivovia.gamemanager.business.common.adapter.jym

import cn.brivovia.gamemanager.business.common.account.adapter.jym.JymAccountManager
import com.r2.diablo.sdk.jym.trade.api.LoginAdapter
import com.r2.diablo.sdk.jym.trade.api.LoginCallback
import com.r2.diablo.sdk.jym.trade.api.SessionInfo

/**
 * 中间商业务方登录接口实现
 * @see com.r2.diablo.sdk.jym.trade.api.LoginAdapter
 */
class JymLoginAdapter : LoginAdapter {

    companion object {
        const val TAG = "JymLoginAdapter"
    }

    override fun getSessionInfo(): SessionInfo? {
        // Yields null while no account is cached.
        return JymAccountManager.jymAccountInfo?.let {
            SessionInfo(it.localId, it.sessionId)
        }
    }

    override fun login(callback: LoginCallback?) {
        JymAccountManager.loginBizAndJymAccount("JIAOYIMAO_LOGIN_DEFAULT", callback)
    }
}
