package cn.brivovia.accountsdk.passport

import android.content.Context
import cn.brivovia.accountsdk.app.AccountContext
import com.r2.diablo.sdk.unified_account.export.callback.IPassportInitCallBack
import app.sdkconfig.SdkConfig
import cn.brivovia.accountsdk.passport.adapter.ExternalAbilityAdapter
import cn.brivovia.accountsdk.passport.adapter.MtopParamsAdapter
import cn.brivovia.accountsdk.passport.adapter.NativeStateAdapter
import cn.brivovia.accountsdk.passport.adapter.NavigatorAdapter
import cn.brivovia.accountsdk.passport.adapter.WebContainerAdapter
import com.r2.diablo.sdk.passport.account_container.AccountContainerConfig
import com.r2.diablo.sdk.passport.account_container.IPassportContainerAdapter
import com.r2.diablo.sdk.passport.account_container.PassportAccountManager
import com.r2.diablo.sdk.passport.container_abstract.OldLoginStGetter
import com.r2.diablo.sdk.passport.container_abstract.adapter.IExternalAbilityAdapter
import com.r2.diablo.sdk.passport.container_abstract.adapter.IMTopParamsAdapter
import com.r2.diablo.sdk.passport.container_abstract.adapter.INativeStateAdapter
import com.r2.diablo.sdk.passport.container_abstract.adapter.INavigatorAdapter
import com.r2.diablo.sdk.passport.container_abstract.adapter.IWebContainerAdapter
import com.r2.diablo.sdk.passport.container_abstract.config.LoginOpenConfig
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

    private const val BIZ_ID = "app"

    @Volatile
    private var loginState = false

    /** A login while someone is signed in switches the account. */
    @JvmStatic
    val isSwitchLogin: Boolean
        get() = loginState

    /**
     * The app's own adapters (navigation, logging, web view, mtop instance) for the passport
     * containers; the account server is the app's own, at the base URL of every other API.
     */
    private val containerAdapter = object : IPassportContainerAdapter {
        private val loginOpenConfig = LoginOpenConfig()
        override fun getNavigatorAdapter(): INavigatorAdapter = NavigatorAdapter()
        override fun getNativeStateAdapter(): INativeStateAdapter = NativeStateAdapter()
        override fun getLoginOpenConfig(): LoginOpenConfig = loginOpenConfig
        override fun getOldLoginStGetter(): OldLoginStGetter? = null
        override fun getExternalAbilityAdapter(): IExternalAbilityAdapter = ExternalAbilityAdapter()
        override fun getWebContainerAdapter(): IWebContainerAdapter = WebContainerAdapter()
        override fun getMTopParamsAdapter(): IMTopParamsAdapter = MtopParamsAdapter()
    }

    @JvmStatic
    fun init(context: Context?, callback: InitCallback) {
        val config = AccountContainerConfig.Builder(envConfig = SdkConfig.AuthConfig("", "", "", "0", ""))
            .setBizId(BIZ_ID)
            .setAppCode(BIZ_ID)
            .build()
        PassportAccountManager.init(config, containerAdapter)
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
