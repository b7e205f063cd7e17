/*
 * Drives a connect login from a PassportConnectInfo: it picks a scene from the request, checks the
 * fields that scene needs, and makes sure a user is logged in before running the scene's connect
 * step. The session and outer scenes go through tryLogin, whose success callback starts
 * connectInnerBySession or connectOuterWithVCode on the main dispatcher. The code scene goes
 * straight to connectByVCode, which logs in by verification code. Every path reports to one shared
 * stat object, calling onConnectBegin only after validation passes. Every path also uses one
 * member component, read once when the companion is initialized.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import android.app.Activity
import android.app.Dialog
import app.log2.PassportLog
import app.sdk.environment.SdkEnvironment
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.base.PassportAbility
import com.r2.diablo.sdk.passport.account.connect.entry.PassportConnectImpl
import com.r2.diablo.sdk.passport.account.connect.export.IPassportConnectStat
import com.r2.diablo.sdk.passport.account.connect.export.PassportConnectCallback
import com.r2.diablo.sdk.passport.account.connect.imp.config.PassportConnectConfig
import com.r2.diablo.sdk.passport.account.connect.imp.model.SceneType
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.PassportConnectRepository
import com.r2.diablo.sdk.passport.account.connect.imp.stat.PassportConnectStat
import com.r2.diablo.sdk.unified_account.export.entity.LoginType
import com.r2.diablo.sdk.unified_account.export.service.PassportMemberInterface
import passport.PassportAccount
import loading.LoadingDialog
import passport.connect.PassportConnectError
import passport.connect.getAppCodeLostError
import passport.connect.getBizIdLostError
import passport.connect.getSceneLostError
import passport.connect.getTargetLostError
import passport.connect.PassportConnectInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlin.jvm.JvmStatic

/**
 * Entry point for connect login; the companion keeps a lazily built singleton, and its stat and
 * login component are used by every instance.
 */
class PassportConnect : IPassportConnect {

    internal val TAG = ""

    /**
     * Built on the first call to getPassportConnectRepository, so an instance that never runs the
     * outer scene never creates a repository.
     */
    private val passportConnectRepository by lazy { PassportConnectRepository() }

    /**
     * Read only through the companion's stat, which returns the singleton's field; an instance
     * built directly still reports through the singleton's stat.
     */
    private var passportConnectStat: IPassportConnectStat = PassportConnectStat()

    override fun connectLogin(
        connectInfo: PassportConnectInfo,
        callback: PassportConnectCallback?,
    ) {

        // Built on each call; the scene and code extraction come from the connect info it wraps.
        val passportConnectHandler = PassportConnectHandler(connectInfo)

        when (passportConnectHandler.getSceneType()) {

            SceneType.CONNECT_INNER_BY_SESSION -> {

                // Checks run in a fixed order and only the first failure is reported. For example,
                // with both app code and biz id empty, the callback gets only the app-code-lost
                // error.
                if (connectInfo.targetAppCodeValue.isNullOrEmpty()) {
                    callback?.onConnectFailure(connectInfo, getAppCodeLostError())
                    return
                }

                if (connectInfo.targetBizIdValue.isNullOrEmpty()) {
                    callback?.onConnectFailure(connectInfo, getBizIdLostError())
                    return
                }

                if (connectInfo.connectSceneValue.isNullOrEmpty()) {
                    callback?.onConnectFailure(connectInfo, getSceneLostError())
                    return
                }

                // Begin is recorded only after all checks pass, so rejected requests never reach
                // the stat.
                stat.onConnectBegin(connectInfo)

                tryLogin(
                    connectInfo,
                    object : SimpleLoginCallback() {
                        // Login is a prerequisite here: the connect step runs only after a
                        // successful login, and cancel or fail are passed to the caller unchanged.
                        override fun onLoginSuccess(loginTicket: LoginRespDTO) {
                            super.onLoginSuccess(loginTicket)

                            connectInnerBySession(connectInfo, callback)
                        }

                        override fun onLoginCancel(connectError: PassportConnectError) {
                            super.onLoginCancel(connectError)
                            callback?.onConnectFailure(connectInfo, connectError)
                        }

                        override fun onLoginFail(connectError: PassportConnectError) {
                            super.onLoginFail(connectError)
                            callback?.onConnectFailure(connectInfo, connectError)
                        }
                    },
                )
            }

            SceneType.CONNECT_BY_V_CODE -> {

                // With no verification code this scene ends here without calling the callback or
                // the stat.
                if (passportConnectHandler.extractVCode().isNullOrEmpty()) {
                    return
                }

                stat.onConnectBegin(connectInfo)

                connectByVCode(connectInfo, callback)
            }

            SceneType.CONNECT_OUTER_WITH_V_CODE -> {

                // This scene first needs the handler to report the request as valid, then requires
                // the same three fields as the session scene.
                if (!passportConnectHandler.isValid()) {
                    callback?.onConnectFailure(connectInfo, getTargetLostError())
                    return
                }

                if (connectInfo.targetAppCodeValue.isNullOrEmpty()) {
                    callback?.onConnectFailure(connectInfo, getAppCodeLostError())
                    return
                }

                if (connectInfo.targetBizIdValue.isNullOrEmpty()) {
                    callback?.onConnectFailure(connectInfo, getBizIdLostError())
                    return
                }

                if (connectInfo.connectSceneValue.isNullOrEmpty()) {
                    callback?.onConnectFailure(connectInfo, getSceneLostError())
                    return
                }

                stat.onConnectBegin(connectInfo)

                tryLogin(
                    connectInfo,
                    object : SimpleLoginCallback() {
                        override fun onLoginSuccess(loginTicket: LoginRespDTO) {
                            super.onLoginSuccess(loginTicket)

                            connectOuterWithVCode(connectInfo, callback)
                        }

                        override fun onLoginCancel(connectError: PassportConnectError) {
                            super.onLoginCancel(connectError)
                            callback?.onConnectFailure(connectInfo, connectError)
                        }

                        override fun onLoginFail(connectError: PassportConnectError) {
                            super.onLoginFail(connectError)
                            callback?.onConnectFailure(connectInfo, connectError)
                        }
                    },
                )
            }

            else -> {
            }
        }
    }

    /**
     * Returns before the connect finishes; the result reaches the callback from a coroutine on the
     * main dispatcher.
     */
    fun connectInnerBySession(
        connectInfo: PassportConnectInfo,
        callback: PassportConnectCallback?,
    ) {

        val passportConnectHandler = PassportConnectHandler(connectInfo)

        PassportLog.logDebug(TAG + "")

        // Hands off to the three-argument overload, which takes the prebuilt handler.
        GlobalScope.launch(Dispatchers.Main) {
            connectInnerBySession(passportConnectHandler, connectInfo, callback)
        }
    }

    fun connectOuterWithVCode(
        connectInfo: PassportConnectInfo,
        callback: PassportConnectCallback?,
    ) {

        val passportConnectHandler = PassportConnectHandler(connectInfo)

        // Runs the repository's outer connect on the main dispatcher; the caller's callback
        // receives the result from there.
        GlobalScope.launch(Dispatchers.Main) {
            getPassportConnectRepository().connectOuterWithVCode(passportConnectHandler, connectInfo, callback)
        }
    }

    internal fun getPassportConnectRepository(): PassportConnectRepository {
        return this.passportConnectRepository
    }

    /**
     * Either reuses the current session when the code belongs to the last logged-in user, or logs
     * in with the code and lets ConnectByVCodeLoginCallback continue the connect.
     */
    internal fun connectByVCode(
        connectInfo: PassportConnectInfo,
        callback: PassportConnectCallback?,
    ) {

        val passportConnectHandler = PassportConnectHandler(connectInfo)

        val simpleLoginCallback = ConnectByVCodeLoginCallback(this, connectInfo, callback)

        val memberComponent = PassportAbility.getInstance().getInnerMemberInterface()
        // Null when there is no member component or no login history, and the handler then decides
        // both checks with a null passport id.
        val passportId = memberComponent?.lastLoginUserFromHistory?.passportId
        // Same-connect is tested first, so switch-connect can be set only when the ids do not
        // match as same.
        if (passportConnectHandler.isSameConnect(passportId)) {
            connectInfo.setSameConnect(true)
        } else if (passportConnectHandler.isSwitchConnect(passportId)) {
            connectInfo.setSwitchConnect(true)
        }

        // Shortcut: the same user, with passport-id connect enabled, and not already in fallback,
        // skips the code login.
        if (!connectInfo.isPassportIdFallback() && connectInfo.isSameConnect() && PassportConnectConfig.isEnablePassportIdConnect()) {
            val loginResp = SdkEnvironment.getDataProvider().loginRespToQueryInfo()
            // Reports a stored session as an automatic, non-registering login when no login type
            // is recorded.
            if (loginResp.loginType == null || loginResp.loginType == LoginType.NO_LOGIN) {
                loginResp.loginType = LoginType.AUTO_LOGIN
            }
            loginResp.isRegister = false

            val memberComponent = accountComponent
            if (memberComponent != null && memberComponent.isLogin()) {
                connectInfo.setAlreadyLogin(true)
                simpleLoginCallback.onLoginSuccess(loginResp)
            } else {
                // 未登录时标记后重新走验证码登录
                connectInfo.setPassportIdFallback(true)
                // The recursion depends on the fallback flag set just above to fail the shortcut
                // check, so it goes on to the code login.
                connectByVCode(connectInfo, callback)
            }
            return
        }

        // Marks this as a fresh login, unlike the shortcut, which sets it to true.
        connectInfo.setAlreadyLogin(false)

        // The listener is added before autoLoginByCode starts the login, so the result is
        // delivered to the connect callback.
        accountComponent?.addLoginListener(simpleLoginCallback)

        accountComponent?.autoLoginByCode(
            passportConnectHandler.extractVCode(),
            connectInfo.connectSceneValue,
            passportConnectHandler.safeExt,
        )
    }

    /**
     * Calls connectCallback at once when a user is already logged in. Otherwise it starts an
     * interactive login and forwards that login's outcome.
     */
    private fun tryLogin(
        connectInfo: PassportConnectInfo,
        connectCallback: SimpleLoginCallback?,
    ) {

        val memberComponent = accountComponent
        // Already logged in: success is delivered on the caller's thread, before this method
        // returns.
        if (memberComponent != null && memberComponent.isLogin()) {
            val loginResp = SdkEnvironment.getDataProvider().loginRespToQueryInfo()
            if (loginResp.loginType == null || loginResp.loginType == LoginType.NO_LOGIN) {
                loginResp.loginType = LoginType.AUTO_LOGIN
            }
            loginResp.isRegister = false
            connectCallback?.onLoginSuccess(loginResp)
            return
        } else {
            // onTryLoginStart is recorded only when a real login has to be started.
            stat.onTryLoginStart(connectInfo)

            // The wrapper passes each result to connectCallback after the base class handles it.
            val loginCallback = object : SimpleLoginCallback(false, connectCallback) {

                override fun onLoginCancel(connectError: PassportConnectError) {
                    super.onLoginCancel(connectError)

                    connectCallback?.onLoginCancel(connectError)
                }

                override fun onLoginSuccess(loginTicket: LoginRespDTO) {
                    super.onLoginSuccess(loginTicket)

                    connectCallback?.onLoginSuccess(loginTicket)
                }

                override fun onLoginFail(connectError: PassportConnectError) {
                    super.onLoginFail(connectError)

                    connectCallback?.onLoginFail(connectError)
                }
            }

            memberComponent?.addLoginListener(loginCallback)
            memberComponent?.login()
        }
    }

    companion object {

        @JvmStatic
        @Synchronized
        fun finish() {
            SimpleLoginCallback.clearAll()
        }

        @JvmStatic
        @Synchronized
        fun get(): PassportConnect {
            return instance
        }

        @JvmStatic
        @Synchronized
        fun createLoadingDialog(activity: Activity?): Dialog? {
            // Returns null for a missing or finishing activity, so the caller never gets a dialog
            // bound to a closing window.
            return if (activity == null || activity.isFinishing) {
                null
            } else {
                LoadingDialog(activity)
            }
        }

        @JvmStatic
        @Synchronized
        fun getScope(): CoroutineScope {
            // Returns one MainScope, shared by every caller and created on first use.
            return scopeInstance
        }

        @JvmStatic
        val stat: IPassportConnectStat
            /**
             * Always returns the singleton's stat, whichever instance asks.
             */
            @Synchronized get() = instance.passportConnectStat

        private val instance: PassportConnect by lazy {
            PassportConnect()
        }

        private val scopeInstance: CoroutineScope by lazy {
            MainScope()
        }

        /**
         * Evaluated once when the companion is initialized; later changes to the account's member
         * component are not seen here.
         */
        val accountComponent: PassportMemberInterface? = PassportAccount.getInstance().getMemberComponent()

        /**
         * Connect login runs only while the real connect component is installed, not a downgrade.
         */
        @JvmStatic
        fun isEnable(): Boolean = isPassportConnectImpl()

        /**
         * Compares simple class names only, so any class with the same simple name passes. A
         * missing connect component gives null, which never equals the name, so the result is
         * false.
         */
        fun isPassportConnectImpl(): Boolean {
            return PassportAccount.getInstance().getConnectComponent()?.javaClass?.simpleName ==
                PassportConnectImpl::class.java.simpleName
        }
    }
}
