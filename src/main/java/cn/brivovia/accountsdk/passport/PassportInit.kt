package cn.brivovia.accountsdk.passport

import android.content.Context
import cn.brivovia.accountsdk.app.AccountContext
import com.r2.diablo.sdk.unified_account.export.callback.IPassportInitCallBack
import passport.PassportAccount

/**
 * Starts the passport account and keeps the app's login state for it. When the passport containers
 * fail to start, the app falls back (downgrades) to the local account.
 */
object PassportInit {

    interface InitCallback {
        /** The passport account failed to start; the local account is used. */
        fun onDowngradeInitCall()

        /** The passport account is ready. */
        fun onPassportInitCall()
    }

    @Volatile
    private var loginState = false

    /** A login while someone is signed in switches the account. */
    @JvmStatic
    val isSwitchLogin: Boolean
        get() = loginState

    @JvmStatic
    fun init(context: Context?, callback: InitCallback) {
        PassportAccount.getInstance().initialize(context, false, null, object : IPassportInitCallBack {
            override fun onInitSuccess() {
                callback.onPassportInitCall()
            }

            override fun onInitFailed(code: Int, msg: String?) {
                callback.onDowngradeInitCall()
            }
        })
    }

    fun setLoginState(login: Boolean) {
        loginState = login
    }

    @JvmStatic
    fun isLogin(): Boolean = loginState

    /** The ticket of the current login, null when no one is signed in. */
    @JvmStatic
    fun getServiceTicket(): String? {
        if (!loginState) {
            return null
        }
        return AccountContext.get().accountFacade?.loginInfo?.serviceTicket
    }
}
