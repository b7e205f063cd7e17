/*
 * Intercepts navigation actions whose params mark a passport connect request and runs a connect
 * login before letting the navigation continue. intercept acts only when the connect
 * implementation is active and the params are flagged as a connect and not flagged as ignored. It
 * builds a ConnectInfo from the params, records a stat and starts the login, returning true so the
 * chain waits. Success proceeds with the same action; failure flags the params as ignored and
 * reports the error to the navigation callback. inject installs one interceptor and updates the
 * allowed scheme config on every call.
 */
package com.r2.diablo.sdk.passport.account.connect.entry

import app.connect2.ConnectError
import app.log2.PassportLog
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.component.navigation.NavigationActionCallback
import com.r2.diablo.sdk.passport.account.connect.imp.PassportConnect
import com.r2.diablo.sdk.passport.account.connect.imp.config.PassportConnectConfig
import com.r2.diablo.sdk.unified_account.export.callback.IPassportConnectCallback
import com.r2.diablo.sdk.unified_account.export.entity.ConnectInfo
import com.r2.diablo.sdk.unified_account.export.entity.ConnectSessionInfo
import passport.PassportAccount
import passport.connect.toPassportConnectInfo

class PassportConnectNavigationInterceptor : Navigation.Interceptor {

    init {
        PassportLog.logDebug("")
    }

    override fun intercept(
        chain: Navigation.Interceptor.Chain,
        callback: NavigationActionCallback?
    ): Boolean {


        var action = chain.action()
        if (PassportConnect.isPassportConnectImpl()) {
            if (action.params != null) {
                if (!PassportConnectHelper.isPassportConnectIgnore(action.params)) {
                    if (PassportConnectHelper.isPassportConnect(action.params)) {

                        var protocolContext = action.params?.getString("connectType")
                        val targetAppCode: String? = action.params?.getString("targetAppCode")
                        val webIdentityKey: String? =
                            action.params?.getString("targetBizId")
                        val connectScene: String? = action.params?.getString("connectScene")
                        val vCode: String? = action.params?.getString("vCode")
                        val passportId = action.params?.getString("vPid")
                        val traceId: String? = action.params?.getString("vTid")

                        PassportLog.logDebug("PassportConnectInterceptor#互通拦截：${vCode ?: protocolContext}")

                        if (vCode.isNullOrEmpty().not()) {
                            // When a vCode is present, the connectType value is dropped and
                            // replaced before the allowed-scheme check and before it goes into
                            // ConnectInfo.
                            protocolContext = ""
                        }

                        // Types outside the allowed set pass straight down the chain with no login
                        // attempt.
                        if (PassportConnectConfig.getAllowedSchemes().contains(protocolContext) == false) {
                            return chain.proceed(action, callback)
                        }
                        val connectUri = action.params?.getString("connectUri")
                        // Removed before withExtra receives the params and before the action is
                        // proceeded, so the deep link travels only as the ConnectInfo url.
                        action.params?.remove("connectUri") //移除深链参数
                        val connectInfo = ConnectInfo(
                            connectUri,
                            protocolContext,
                            targetAppCode,
                            webIdentityKey,
                            connectScene
                        ).withExtra(action.params).withVCode(vCode).withPassportId(passportId).withTraceId(traceId)
                        PassportConnect.stat.onConnectLoginIntercept(connectInfo.toPassportConnectInfo())




                        PassportAccount.getInstance().connectComponent.connectLogin(
                            connectInfo,
                            object : IPassportConnectCallback {
                                override fun onConnectSuccess(connectSessionInfo: ConnectSessionInfo) {
                                    chain.proceed(action, callback)
                                }

                                override fun onConnectFailure(
                                    connectSessionInfo: ConnectSessionInfo,
                                    connectError: ConnectError
                                ) {
                                    // The ignore flag makes the check above skip the connect flow
                                    // if these params are intercepted again.
                                    action.params?.let { PassportConnectHelper.ignorePassportConnect(it) }
                                    callback?.onFailure(connectError.code, connectError.message)
                                }
                            }
                        )


                        // Navigation is not proceeded here; it resumes only when onConnectSuccess
                        // calls chain.proceed.
                        return true
                    }
                }
            }
        }


        // proceed to next interceptor
        return chain.proceed(action, callback)
    }

    companion object {

        /**
         * Guards the one-time addition of the interceptor to Navigation.
         */
        private var hasInject = false

        /**
         * Example: a first inject("outer") sets the scheme, adds the interceptor and records the
         * stat; a later inject("vCode") only sets the scheme, so one interceptor stays registered.
         */
        fun inject(protocolContexts: String) {
            if (hasInject) {
                PassportConnectConfig.setScheme(protocolContexts)
                return
            }
            hasInject = true
            PassportConnectConfig.setScheme(protocolContexts)
            Navigation.addInterceptor(PassportConnectNavigationInterceptor())
            PassportConnect.stat.onConnectInjectInterceptor()
        }
    }
}
