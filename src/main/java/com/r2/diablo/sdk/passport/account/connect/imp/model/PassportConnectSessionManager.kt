/*
 * Keeps per-account stores of connect session info. Each store maps both the target app code and
 * the target biz id to a ConnectSessionInfo. The companion holds one store per key, and each key
 * is built from three parts: the connect implementation in use, the account identity (localId or
 * ucid) and the biz id. When no id is given, get and getUcId fill it in from the current data
 * provider. retainCurrentManagers drops the stores of other accounts, and AccountObserver calls it
 * on login, logout, kick-off and account destruction.
 */
package com.r2.diablo.sdk.passport.account.connect.imp.model

import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.connect.entry.PassportConnectImpl
import com.r2.diablo.sdk.passport.account.connect.imp.SimpleLoginCallback
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.unified_account.export.entity.ConnectSessionInfo
import app.sdk.environment.SdkEnvironment as DataProviderFactory
import passport.PassportAccount
import java.util.concurrent.ConcurrentHashMap

class PassportConnectSessionManager : IPassportConnectSessionManager {

    private val sessionMap = ConcurrentHashMap<String, ConnectSessionInfo>()

    override fun addSessionInfo(session: ConnectSessionInfo) {
        // Each session is stored twice, under its target app code and under its target biz id, so
        // getSessionInfo can find it by either; a later session with the same app code or biz id
        // replaces the earlier entry under that key.
        sessionMap[session.connectInfo.targetAppCode] = session
        // 保存第二份
        sessionMap[session.connectInfo.targetBizId] = session
    }

    override fun getSessionInfo(targetAppCode: String, targetBizId: String?): ConnectSessionInfo? {
        val session = sessionMap[targetAppCode]
        // The app code lookup wins; the biz id is consulted only when no session is stored under
        // the app code.
        return session ?: sessionMap[targetBizId ?: ""]
    }

    override fun clearSessions() {
        sessionMap.clear()
    }

    companion object {

        /**
         * Holds one session store per built key, shared across every get and getUcId caller in the
         * process.
         */
        private val sessionManagerMap = ConcurrentHashMap<String, IPassportConnectSessionManager>()

        @JvmStatic
        private fun getInstance(connectVersionUuid: String): IPassportConnectSessionManager {
            // The map is checked once without the lock and again inside it, so concurrent first
            // calls for the same key create only one store.
            return sessionManagerMap[connectVersionUuid] ?: synchronized(this) {
                sessionManagerMap[connectVersionUuid] ?: PassportConnectSessionManager().also {
                    sessionManagerMap[connectVersionUuid] = it
                }
            }
        }

        @JvmStatic
        fun get(localId: String? = null): IPassportConnectSessionManager {
            // With no localId given, the one from the current data provider is used; the bizId
            // part of the key comes from the container config.
            val targetLocalId = localId ?: DataProviderFactory.getDataProvider().localId
            val fullConnectId = buildSessionKey(PassportEntry.getContainerConfig().bizId, "localId_$targetLocalId")
            return getInstance(fullConnectId)
        }

        @JvmStatic
        fun getUcId(ucid: Long? = null): IPassportConnectSessionManager {
            val targetUcid = ucid ?: DataProviderFactory.getDataProvider().ucid
            val fullConnectId = buildSessionKey(PassportEntry.getContainerConfig().bizId, "ucid_$targetUcid")
            return getInstance(fullConnectId)
        }

        /**
         *
         * @param targetType localId_xx or ucid_xx
         */
        private fun buildSessionKey(bizId: String, targetType: String = "localId"): String {
            val pasi = PassportAccount.getInstance()
            val connectComponentName =
                (pasi.connectComponent?.javaClass?.simpleName ?: "")

            // The key's first part is "new" when the registered connect component's class has the
            // same simple name as PassportConnectImpl, and "old" otherwise, including when no
            // component is set.
            val version = if (connectComponentName ==
                PassportConnectImpl::class.java.simpleName)
                "new"
            else
                "old"

            // For example, version "new", targetType "ucid_1001" and bizId "game" give
            // "new_ucid_1001_game".
            return String.format("%s_%s_%s", version, targetType, bizId)
        }

        /**
         *
         * remove 所有session，只保留当前的session
         */
        fun retainCurrentManagers() {
            val pasi = PassportAccount.getInstance()
            // Pruning happens only for an initialized, logged-in account; in every other case all
            // stores are dropped at the end.
            if (pasi.isInitialized && pasi.memberComponent.isLogin()) {
                //保留当前的session
                DataProviderFactory.getDataProvider().bizId?.let { bizId ->
                    val newMap = ConcurrentHashMap<String, IPassportConnectSessionManager>()
                    // Collects the keys for the current localId and, when it is above zero, the
                    // current ucid, built the same way get and getUcId build them.
                    val newSessionManagers = mutableListOf<String>()
                    //localId_{localId}
                    DataProviderFactory.getDataProvider().localId?.run {
                        newSessionManagers.add(buildSessionKey(bizId, "localId_$this"))
                    }
                    //ucid_{ucid}
                    DataProviderFactory.getDataProvider().ucid.takeIf { it > 0 }?.run {
                        newSessionManagers.add(buildSessionKey(bizId, "ucid_$this"))
                    }
                    // Only stores that already exist are kept; no new store is created here.
                    newSessionManagers.forEach { key ->
                        sessionManagerMap[key]?.run {
                            newMap[key] = this
                        }
                    }
                    // The kept stores were copied out first, so they survive this clear.
                    sessionManagerMap.clear()
                    sessionManagerMap.putAll(newMap)
                }
                // When the data provider has no bizId, nothing is removed.
                return
            }
            sessionManagerMap.clear()
        }


    }

    /**
     * Runs retainCurrentManagers after the base handling of each account event it overrides.
     */
    class AccountObserver : SimpleLoginCallback(true) {

        override fun onDestroyAccount() {
            super.onDestroyAccount()
            retainCurrentManagers()
        }

        override fun onKickOff(msg: String?) {
            super.onKickOff(msg)
            retainCurrentManagers()
        }

        override fun onLoginSuccess(loginTicket: LoginRespDTO) {
            super.onLoginSuccess(loginTicket)
            retainCurrentManagers()
        }

        override fun onLogout() {
            super.onLogout()
            retainCurrentManagers()
        }


    }

}
