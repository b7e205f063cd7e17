/*
 * An abstract login listener that records each instance in a shared static list and turns
 * account-service events into typed callbacks. Each event handler except onInitCompleted first
 * unregisters a non-sticky instance, then logs or runs the subclass hook, then forwards the raw
 * event to the optional wrapped listener. Login success is converted from QueryUserInfo into a
 * LoginRespDTO before the subclass sees it. clearAll detaches every recorded listener and empties
 * the list, sticky ones included.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import androidx.annotation.CallSuper
import app.log2.PassportLog
import com.r2.diablo.sdk.passport.account.api.dto.model.UserBasicInfo
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.base.PassportAbility
import com.r2.diablo.sdk.unified_account.export.entity.LoginType
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo
import com.r2.diablo.sdk.unified_account.export.listener.ILoginListener
import com.r2.diablo.sdk.unified_account.export.service.PassportAccountServiceInterface
import com.r2.diablo.sdk.unified_account.export.service.PassportMemberInterface
import passport.PassportAccount
import passport.connect.PassportConnectError
import passport.connect.getLoginCancelError
import passport.connect.getLoginFailError
import java.util.concurrent.CopyOnWriteArrayList

/**
 * sticky keeps the instance registered after cancel, fail, success, logout, kick-off, unbind and
 * destroy events; callback receives each raw event after this class has handled it.
 */
abstract class SimpleLoginCallback(private val sticky: Boolean = false, private val callback: ILoginListener? = null) : ILoginListener {

    private val TAG = "PassportConnectLogin"

    init {
        // Only adds the instance to the shared list; the constructor does not register it with the
        // account component.
        loginListeners.add(this)
    }

    @CallSuper
    open fun onLoginCancel(connectError: PassportConnectError) {
        PassportLog.logDebug("$TAG onLoginCancel, connectError = $connectError")
    }

    @CallSuper
    open fun onLoginFail(connectError: PassportConnectError) {
        PassportLog.logDebug("$TAG onLoginFail, connectError = $connectError")
    }

    @CallSuper
    open fun onLoginSuccess(loginTicket: LoginRespDTO) {
        PassportLog.logDebug("$TAG onLoginSuccess, isRegister = ${loginTicket.isLocalIdRegister}, uid = ${loginTicket.userBasicInfo?.localId}")
    }

    @CallSuper
    override fun onDestroyAccount() {
        onRemoveListener()
        PassportLog.logDebug("$TAG onDestroyAccount")
        callback?.onDestroyAccount()
    }

    @CallSuper
    override fun onInitCompleted() {
        PassportLog.logDebug("$TAG onInitCompleted")
        // Init completion is not treated as a final event, so the listener stays registered.
        callback?.onInitCompleted()
    }

    @CallSuper
    override fun onKickOff(msg: String?) {
        onRemoveListener()
        PassportLog.logDebug("$TAG onKickOff, msg = ${msg}")
        callback?.onKickOff(msg)
    }

    @CallSuper
    override fun onLoginCancel(action: String?) {
        onRemoveListener()
        // Builds the cancel error with the action string as its code, then dispatches it to the
        // overridable overload.
        onLoginCancel(
                getLoginCancelError()
                        .withCode(action)
        )
        callback?.onLoginCancel(action)
    }

    @CallSuper
    override fun onLoginFail(code: String?, msg: String?, loginType: LoginType?) {
        onRemoveListener()
        onLoginFail(
                getLoginFailError()
                        .withCodeAndMessage(code, msg)
        )
        callback?.onLoginFail(code, msg, loginType)
    }

    @CallSuper
    final override fun onLoginSuccess(queryUserInfo: QueryUserInfo) {
        onRemoveListener()
        PassportLog.logDebug("$TAG onLoginSuccess, isRegister = ${queryUserInfo.isRegister}, uid = ${queryUserInfo.uid}")
        val loginTicket = LoginRespDTO()
        loginTicket.userBasicInfo = UserBasicInfo()
        loginTicket.userBasicInfo!!.nickName = queryUserInfo.nickName
        loginTicket.userBasicInfo!!.avatar = queryUserInfo.avatar
        loginTicket.userBasicInfo!!.mobile = queryUserInfo.mobile
        loginTicket.userBasicInfo!!.localId = queryUserInfo.localId
        loginTicket.userBasicInfo!!.ucid = queryUserInfo.ucid
        loginTicket.isLocalIdRegister = queryUserInfo.isRegister
        loginTicket.loginType = queryUserInfo.loginType
        // Session info comes from the PassportAbility singleton at callback time, not from
        // queryUserInfo.
        loginTicket.sessionInfo = PassportAbility.getInstance().sessionInfo
        onLoginSuccess(loginTicket)
        callback?.onLoginSuccess(queryUserInfo)
    }

    @CallSuper
    override fun onLogout() {
        onRemoveListener()
        PassportLog.logDebug("$TAG onLogout")
        callback?.onLogout()
    }

    // Non-sticky callbacks unregister themselves after a terminal login event.
    @CallSuper
    fun onRemoveListener() {
        // Sticky listeners are removed only by clearAll.
        if (!sticky) {
            loginListeners.remove(this)
            // Uses the member component resolved once when the companion was initialised; if it is
            // null, only the local list entry is removed.
            accountComponent?.removeLoginListener(this)
        }
    }

    @CallSuper
    override fun onUnbind(type: String?, uid: String?) {
        onRemoveListener()
        PassportLog.logDebug("$TAG onUnbind, type = $type, uid = $uid")
        callback?.onUnbind(type, uid)
    }

    companion object {

        /**
         * Evaluated once when the companion is first initialised; null when PassportAccount has no
         * member component.
         */
        val accountComponent: PassportMemberInterface? = run {
            val pasi: PassportAccountServiceInterface = PassportAccount.getInstance()
            pasi.memberComponent
        }
        /**
         * Copy-on-write iteration works over a snapshot, so a listener can remove itself while
         * clearAll is iterating.
         */
        private val loginListeners = CopyOnWriteArrayList<ILoginListener>()

        @JvmStatic
        fun clearAll() {
            loginListeners
                    .forEach {
                        // Removes each listener from PassportConnect.accountComponent, not from
                        // this companion's accountComponent field.
                        PassportConnect.accountComponent?.removeLoginListener(it)
                    }
            // Cleared after the removals, so the list ends empty even when the component lookup is
            // null.
            loginListeners.clear()
        }
    }

}
