/*
 * Provides the connect service entry point as a lazily created singleton. initialize wires connect
 * support into the passport ability: the SDK connect service, the web bridge handler and a login
 * listener. It then posts true to accountInit, a LiveData that ConnectLoginTask observes from
 * construction and that each login task is started against. isSupportScheme and getSessionInfo
 * only check values against the connect configuration and the session manager.
 */
package com.r2.diablo.sdk.passport.account.connect.entry

import android.content.Context
import android.net.Uri
import androidx.annotation.Keep
import androidx.lifecycle.MutableLiveData
import app.connect.log.logConnectLoginApi
import com.r2.diablo.sdk.passport.account.base.PassportAbility
import com.r2.diablo.sdk.passport.account.connect.imp.ConnectLoginTask
import com.r2.diablo.sdk.passport.account.connect.imp.PassportConnect
import com.r2.diablo.sdk.passport.account.connect.imp.PassportConnectForSdk
import com.r2.diablo.sdk.passport.account.connect.imp.config.PassportConnectConfig
import com.r2.diablo.sdk.passport.account.connect.imp.model.PassportConnectSessionManager
import com.r2.diablo.sdk.unified_account.export.callback.IPassportConnectCallback
import com.r2.diablo.sdk.unified_account.export.entity.ConnectInfo
import com.r2.diablo.sdk.unified_account.export.entity.ConnectSessionInfo
import com.r2.diablo.sdk.unified_account.export.service.PassportConnectInterface
import org.json.JSONObject
import passport.PassportAccount

@Keep
class PassportConnectImpl : PassportConnectInterface {

    companion object {
        @JvmStatic
        private val sInstance: PassportConnectImpl by lazy {
            PassportConnectImpl()
        }

        @JvmStatic
        fun getInstance(): PassportConnectImpl {
            return sInstance
        }
    }

    override fun initialize(context: Context?, jsonObject: JSONObject?): Boolean {
        PassportConnect.stat.onConnectInitStart()
        PassportAbility.getInstance().connectService = PassportConnectForSdk()
        PassportAbility.getInstance().registerWebHandler(PassportConnectBridgeHandler())
        PassportAccount.getInstance().memberComponent?.addLoginListener(PassportConnectSessionManager.AccountObserver())
        // postValue hands the value to the main thread asynchronously rather than setting it in
        // place.
        accountInit.postValue(true)
        return true
    }

    override fun isSupportScheme(uri: Uri): Boolean {
        val contexts = uri.getQueryParameter("connectType")
        val contexts2 = uri.getQueryParameter("vCode")
        if (!contexts.isNullOrEmpty() || !contexts2.isNullOrEmpty()) {
            if (PassportConnectConfig.getAllowedSchemes().contains("outer")
                || PassportConnectConfig.getAllowedSchemes().contains("vCode")
            ) {
                return PassportConnectConfig.getSupportSchemes().contains(uri.scheme)
            }
        }
        return false
    }


    override fun getSessionInfo(targetAppCode: String?, targetBizId: String?): ConnectSessionInfo? {
        // A session is returned only for non-empty ids, an initialized account and a logged-in
        // member, and only while the stored session reports itself valid.
        if (!targetAppCode.isNullOrEmpty() && !targetBizId.isNullOrEmpty() && PassportAccount.getInstance().isInitialized && PassportAccount.getInstance().memberComponent.isLogin) {
            val session = PassportConnectSessionManager.get().getSessionInfo(targetAppCode, targetBizId)
            if (session != null && session.isValid) {
                return session
            }
        }
        return null
    }

    /**
     * Declared above the init block because Kotlin runs initializers in source order; placed below
     * it, the value would still be null when passed to observe.
     */
    private val accountInit: MutableLiveData<Boolean> = MutableLiveData()

    init {
        ConnectLoginTask.observe(accountInit)
    }

    override fun connectLogin(connectInfo: ConnectInfo, callback: IPassportConnectCallback?) {

        logConnectLoginApi("api_connect_login")


        val loginTask = ConnectLoginTask(connectInfo, callback)

        loginTask.start(accountInit)
    }
}
