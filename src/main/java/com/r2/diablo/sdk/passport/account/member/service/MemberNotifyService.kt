/*
 * Fans account events out to a list of login listeners held by one shared instance. Callers set
 * the list with init; until then, and whenever it is null, every event is dropped, and null
 * entries in the list are skipped. Every event except account destruction is posted to the main
 * dispatcher through GlobalScope, so those listeners run later on the main thread rather than on
 * the caller's thread. Login cancel, failure and success first call loginEnd on MainLoginService
 * and then notify the listeners, both inside the same coroutine.
 */
package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.sdk.unified_account.export.entity.LoginType
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo
import com.r2.diablo.sdk.unified_account.export.listener.ILoginListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MemberNotifyService : ILoginListener {

    companion object {
        /**
         * Synchronized lazy creation means concurrent first calls to getInstance get the same
         * object.
         */
        private val sharedInstance: MemberNotifyService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MemberNotifyService()
        }

        fun getInstance(): MemberNotifyService = sharedInstance
    }

    private var loginListeners: List<ILoginListener?>? =
        null

    /**
     * Replaces any earlier list. Events already queued on the main dispatcher read whichever list
     * is set when they run.
     */
    fun init(listeners: List<ILoginListener?>?) {
        loginListeners = listeners
    }

    override fun onDestroyAccount() {
        // Runs on the calling thread, so every listener has been called by the time this returns.
        loginListeners?.forEach {
            it?.onDestroyAccount()
        }
    }

    override fun onInitCompleted() {
        GlobalScope.launch(Dispatchers.Main) {
            loginListeners?.forEach {
                it?.onInitCompleted()
            }
        }

    }

    override fun onKickOff(msg: String?){
        GlobalScope.launch(Dispatchers.Main) {
            loginListeners?.forEach {
                it?.onKickOff(msg)
            }
        }
    }

    override fun onLoginCancel(action: String?) {
        GlobalScope.launch(Dispatchers.Main) {
            // Runs before the listeners in the same coroutine, so loginEnd has returned before any
            // of them is notified.
            MainLoginService.getInstance().loginEnd()
            loginListeners?.forEach {
                it?.onLoginCancel(action)
            }
        }
    }

    override fun onLoginFail(code: String?, msg: String?, loginType: LoginType?){
        GlobalScope.launch(Dispatchers.Main) {
            MainLoginService.getInstance().loginEnd()
            loginListeners?.forEach {
                it?.onLoginFail(code, msg, loginType)
            }
        }
    }

    override fun onLoginSuccess(queryUserInfo: QueryUserInfo) {
        GlobalScope.launch(Dispatchers.Main) {
            MainLoginService.getInstance().loginEnd()
            loginListeners?.forEach {
                it?.onLoginSuccess(queryUserInfo)
            }
        }
    }

    /**
     * A login of this app, told to the listeners as the account it signed in.
     */
    fun onLoginSuccess(loginType: LoginType?, localId: String?, passportId: String?, ucid: Long,
                       isRegister: Boolean, isPidRegister: Boolean) {
        // localId fills both uid and localId, and a null loginType is reported as AUTO_LOGIN.
        onLoginSuccess(QueryUserInfo(uid = localId, ucid = ucid, localId = localId, passportId = passportId,
            isRegister = isRegister, isPidRegister = isPidRegister, loginType = loginType ?: LoginType.AUTO_LOGIN))
    }

    /**
     * A logout of the account signed in with [loginType]; [isActive] when the user asked for it.
     */
    fun onLogout(loginType: LoginType?, isActive: Boolean, msg: String?) {
        // Only the no-argument event reaches listeners; loginType, isActive and msg are not passed
        // on.
        onLogout()
    }

    override fun onLogout(){
        GlobalScope.launch(Dispatchers.Main) {
            loginListeners?.forEach {
                it?.onLogout()
            }
        }
    }

    override fun onUnbind(type: String?, uid: String?){
        GlobalScope.launch(Dispatchers.Main) {
            loginListeners?.forEach {
                it?.onUnbind(type, uid)
            }
        }
    }
}
