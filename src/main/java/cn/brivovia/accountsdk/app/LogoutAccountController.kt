/*
 * Builds login request bundles and sends login, account-switch and logout requests through the
 * facade held by AccountContext. Each caller callback is wrapped so that a shared listener
 * refreshes account info when a login succeeds. All four login and logout entry points read
 * AccountContext.get().accountFacade first; if it is null they log a warning and return, so init
 * must run before them. After a successful logout, a main-dispatcher coroutine posts the service
 * ticket to loginOutByST, and a runnable on ExecutorFacade writes a LogoutRecord to
 * LogoutHistoryStore. Deleted accounts are removed from that store by ucid on the same executor.
 */
package cn.brivovia.accountsdk.app

import android.os.Bundle

import app.login4.LoginCallback2
import app.login4.LogoutCallback
import app.login4.RecordOptionCallback

import cn.brivovia.accountsdk.core.model.LoginInfo
import cn.brivovia.unifiedaccount.core.model.LoginType
import cn.brivovia.accountsdk.core.network.NewAccountService
import cn.brivovia.accountsdk.core.network.bean.request.LoginOutBySTDTO
import cn.brivovia.accountsdk.core.network.bean.request.toJSONString
import cn.brivovia.accountsdk.passport.PassportInit

import com.r2.diablo.base.data.DiablobaseData

import account.AccountModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.login.LoginParamFactory

import app.mtop.params.PublicParams

import app.logout.LogoutHistoryStore
import app.logout.LogoutRecord

import listitem.AccountItem

import app.log.ExecutorFacade
import app.log.LogFacade

/**
 * 控制登出、登录切换和登录历史
 */
class LogoutAccountController {

    /**
     * Only onLoginSuccess does work here: it asks AccountContext to refresh account info;
     * cancellation and failure are no-ops.
     */
    private class DefaultLoginListener : LoginCallback2 {
        override fun onLoginSuccess(loginInfo: LoginInfo) {
            AccountContext.get().refreshAccountInfo()
        }

        override fun onLoginCancelled(loginType: String) {
        }

        override fun onLoginFailed(loginType: String, errMsg: String, errCode: Int) {
        }
    }

    /**
     * The MTop interface is created on first access, which happens inside the logout-success
     * coroutine rather than when the controller is built.
     */
    private val mAccountService: NewAccountService by
        lazy { DiablobaseData.getInstance().createMTopInterface(NewAccountService::class.java) }

    /**
     * Shared listener that the wrapped callbacks call before the caller's own callback.
     */
    private val loginListener: LoginCallback2 =
        DefaultLoginListener()

    /**
     * 默认登录
     */
    private fun buildDefaultLoginBundle(): Bundle {
        // Carries only the login origin and a switch flag copied from PassportInit.isSwitchLogin;
        // there is no login_type or loginParam, unlike the other bundles.
        return Bundle().apply {
            putString("login_from", AccountContext.get().loginFrom)
            putBoolean("switch_login", PassportInit.isSwitchLogin)
        }
    }

    /**
     * 登录历史记录的bundle
     */
    private fun buildHistoryLoginBundle(accountInfo: AccountModel): Bundle {
        // History login always sets switch_login to true, uses ST as the login type and marks the
        // license as agreed.
        return Bundle().apply {
            putString("login_from", AccountContext.get().loginFrom)
            putBoolean("switch_login", true)
            putString("login_type", LoginType.ST.typeName())
            putBoolean("license_has_been_agreed", true)
            val loginParam = LoginParamFactory.fromAccountInfo(accountInfo)
            // The ticket copied by the factory is cleared before parceling, so this bundle carries
            // no service ticket, whereas the switch bundle passes one under "service_ticket".
            loginParam.serviceTicket = null
            putParcelable("loginParam", loginParam)
        }
    }

    /**
     * 切换账号
     */
    private fun buildSwitchLoginBundle(accountInfo: AccountItem): Bundle {
        // Sends the item's service ticket explicitly and builds loginParam from the switch item,
        // not from an AccountModel.
        return Bundle().apply {
            putBoolean("switch_login", true)
            putString("login_from", AccountContext.get().loginFrom)
            putString("login_type", LoginType.ST.typeName())
            putString("service_ticket", accountInfo.serviceTicket)
            putBoolean("license_has_been_agreed", true)
            putParcelable("loginParam", LoginParamFactory.fromSwitchAccount(accountInfo))
        }
    }

    /**
     * 登录页面
     */

    private fun buildLoginPageBundle(loginType: LoginType): Bundle {
        // Same keys as the default bundle, plus default_login_page set to the requested type's
        // name.
        return Bundle().apply {
            putString("login_from", AccountContext.get().loginFrom)
            putBoolean("switch_login", PassportInit.isSwitchLogin)
            putString("default_login_page", loginType.typeName())
        }
    }

    /**
     * 处理登出成功后的补充动作
     *  */
    fun handleLogoutSuccess(ucid: String, serverTicket: String, loginFrom: String?) {
        // 通知服务端按 ST 退出
        CoroutineScope(Dispatchers.Main).launch {
            // Fire-and-forget: the call's result is never read, and the record save below is
            // queued without waiting for the request.
            val params = PublicParams.newBuilder().putString(
                "loginOutBySTDTO",
                LoginOutBySTDTO().apply { serviceTicket = serverTicket }.toJSONString()
            ).build()
            mAccountService.loginOutByST(params)
        }

        // 保存登出记录
        saveLogoutRecord(ucid, serverTicket, null)
    }

    /**
     * 处理注销的账号
     *  */
    fun handleDeletedAccounts(deletedAccounts: List<AccountModel>?) {
        // A null list does nothing; an empty list still queues a cleaner that removes nothing.
        deletedAccounts?.let { deleteAccountRecords(it) }
    }

    /**
     * 登录
     *@param loginType 选择器页面 路由控制
     */
    fun loginWithType(loginType: LoginType?, callback: LoginCallback2?) {
        // A non-null type opens that login page; null falls back to the default bundle.
        val bundle = loginType?.let { buildLoginPageBundle(it) } ?: buildDefaultLoginBundle()
        performLogin(bundle, callback)
    }

    /**
     * 登录
     */
    fun loginWithHistory(loginAccount: AccountModel?, callback: LoginCallback2?) {
        // A non-null account logs in from its history entry; null falls back to the default
        // bundle.
        val bundle = loginAccount?.let { buildHistoryLoginBundle(it) } ?: buildDefaultLoginBundle()
        performLogin(bundle, callback)
    }

    /**
     * 登录 切换账号
     */
    fun loginWithSwitchAccount(switchLoginAccountInfo: AccountItem, callback: LoginCallback2?) {
        // The bundle is built before the facade check, so it is discarded when init has not run.
        val bundle = buildSwitchLoginBundle(switchLoginAccountInfo)
        val facade = AccountContext.get().accountFacade
        if (facade == null) {
            LogFacade.warn("AccountSDK", "invoke init first!")
            return
        }
        // 切换账号时默认监听只接收登录成功
        facade.loginFromPullUp(
            bundle,
            object : LoginCallback2 {
                override fun onLoginSuccess(loginInfo: LoginInfo) {
                    loginListener.onLoginSuccess(loginInfo)
                    callback?.onLoginSuccess(loginInfo)
                }

                // Unlike performLogin, cancel and failure go only to the caller here; the shared
                // listener sees only success.
                override fun onLoginCancelled(loginType: String) {
                    callback?.onLoginCancelled(loginType)
                }

                override fun onLoginFailed(loginType: String, errMsg: String, errCode: Int) {
                    callback?.onLoginFailed(loginType, errMsg, errCode)
                }
            }
        )
    }

    /**
     * 登录
     */
    private fun performLogin(bundle: Bundle, callback: LoginCallback2?) {
        // With no facade the caller's callback is never invoked, so the caller receives no result
        // at all.
        val facade = AccountContext.get().accountFacade
        if (facade == null) {
            LogFacade.warn("AccountSDK", "invoke init first!")
            return
        }
        facade.loginFromPullUp(
            bundle,
            object : LoginCallback2 {
                // The shared listener runs first, so the account refresh is requested before the
                // caller is notified.
                override fun onLoginSuccess(loginInfo: LoginInfo) {
                    loginListener.onLoginSuccess(loginInfo)
                    callback?.onLoginSuccess(loginInfo)
                }

                override fun onLoginCancelled(loginType: String) {
                    loginListener.onLoginCancelled(loginType)
                    callback?.onLoginCancelled(loginType)
                }

                override fun onLoginFailed(loginType: String, errMsg: String, errCode: Int) {
                    loginListener.onLoginFailed(loginType, errMsg, errCode)
                    callback?.onLoginFailed(loginType, errMsg, errCode)
                }
            }
        )
    }

    /**
     * 登出
     */
    fun logout(callback: LogoutCallback?) {
        val facade = AccountContext.get().accountFacade
        if (facade == null) {
            LogFacade.warn("AccountSDK", "invoke init first!")
            return
        }

        // Ticket and ucid are read before facade.logout, so the success callback uses the values
        // from the moment of the call.
        val cachedLoginInfo = facade.cachedLoginInfo
        val serverTicket = cachedLoginInfo.serviceTicket
        // The string template turns ucid into a String, whatever its declared type.
        val ucid = "${cachedLoginInfo.ucid}"
        val loginFrom = AccountContext.get().loginFrom

        facade.logout(object : LogoutCallback {
            override fun onLogoutSuccess() {
                // The server logout and record save start before the caller's success callback; a
                // failed logout skips both.
                handleLogoutSuccess(ucid, serverTicket, loginFrom)
                callback?.onLogoutSuccess()
            }

            override fun onLogoutFailed(errMsg: String, errCode: Int) {
                callback?.onLogoutFailed(errMsg, errCode)
            }
        })
    }

    /**
     * 处理登出信息
     */
    private fun saveLogoutRecord(ucid: String, serverTicket: String, callback: RecordOptionCallback?) {
        // Runs off the calling thread; handleLogoutSuccess passes a null callback, so the save
        // result is dropped there.
        ExecutorFacade.execute(
            SaveLogoutRecordTask(ucid, serverTicket, callback))
    }

    /**
     * 注销帐户
     */
    private fun deleteAccountRecords(deletedAccounts: List<AccountModel>) {
        ExecutorFacade.execute(DeletedAccountsCleaner(deletedAccounts))
    }

    private class SaveLogoutRecordTask(
        private val ucid: String,
        private val serverTicket: String,
        private val callback: RecordOptionCallback?,
    ) : Runnable {
        override fun run() {
            // saveEntry reports success as a boolean; false is reported to a callback as code
            // -9999 with a save-failure message.
            val result = LogoutHistoryStore.saveEntry(LogoutRecord(ucid, serverTicket))
            callback?.apply {
                if (result) this.onRecordOptionSuccess() else this.onFailed(-9999, "保存失败")
            }
        }
    }

    private class DeletedAccountsCleaner(private val deletedAccounts: List<AccountModel>) : Runnable {
        override fun run() {
            // Removes one entry per account by ucid; a ucid that is listed twice is simply removed
            // twice.
            deletedAccounts.forEach { LogoutHistoryStore.removeEntry(it.ucid) }
        }
    }
}
