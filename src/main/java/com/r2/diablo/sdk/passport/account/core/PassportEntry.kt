package com.r2.diablo.sdk.passport.account.core

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import app.log2.PassportLog
import app.sdk.environment.SdkEnvironment
import app.sdkconfig.SdkConfig
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.core.ui.PassportWebDialogFragment
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import com.r2.diablo.sdk.passport.account_container.IPassportContainerAdapter
import com.r2.diablo.sdk.passport.account_container.PassportAccountActivity
import com.r2.diablo.sdk.passport.account_container.PassportAccountManager
import com.r2.diablo.sdk.passport.account_container.PassportAccountWebEntryActivity
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener
import com.r2.diablo.sdk.passport.container_abstract.IContainer
import com.r2.diablo.sdk.passport.container_abstract.OldLoginStGetter
import com.r2.diablo.sdk.passport.container_abstract.adapter.IExternalAbilityAdapter
import com.r2.diablo.sdk.passport.container_abstract.adapter.IMTopParamsAdapter
import com.r2.diablo.sdk.passport.container_abstract.adapter.INativeStateAdapter
import com.r2.diablo.sdk.passport.container_abstract.adapter.INavigatorAdapter
import com.r2.diablo.sdk.passport.container_abstract.adapter.IWebContainerAdapter
import com.r2.diablo.sdk.passport.container_abstract.config.LoginOpenConfig
import com.r2.diablo.sdk.unified_account.export.entity.LoginType
import passport.local.LocalLoginTicketRepository
import java.lang.ref.WeakReference
import app.passport.config.PassportConfig
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.sdk.passport.account.api.dto.model.ClientDevice
import com.r2.diablo.sdk.passport.account.api.dto.model.ClientScene
import com.r2.diablo.sdk.passport.account.api.dto.model.ClientUser
import com.r2.diablo.sdk.passport.account.api.dto.model.SessionInfo
import com.r2.diablo.sdk.passport.account.base.PassportAbility
import com.r2.diablo.sdk.passport.account.base.PassportAbilityCallback
import com.r2.diablo.sdk.passport.account.base.adapter.IWebViewFactory
import com.r2.diablo.sdk.passport.account.core.ui.PassportWebFragment
import com.r2.diablo.sdk.passport.container_abstract.IContainerAdapter
import com.r2.diablo.sdk.passport.container_abstract.IContainerEntry
import com.r2.diablo.sdk.passport.container_abstract.IContainerInitCallBack
import passport.PassportAccount

/**
 * 账号模块入口：PassportAccountManager 按类名创建它作为账号容器，initialize 时接好 PassportAbility
 * 和各账号组件；页面跳转、容器配置和适配器、拉起页、登录信息同步为静态方法。
 */
class PassportEntry : IContainerEntry {

    @Volatile
    private var initialized = false

    override fun getContainerName(): String = CONTAINER_NAME

    /**
     * The container is the fragment class the page names, a web page when it names none.
     */
    override fun getContainer(containerName: String): IContainer {
        val clazz = runCatching { Class.forName(containerName) }.getOrNull()
        if (clazz != null && IContainer::class.java.isAssignableFrom(clazz)) {
            return clazz.newInstance() as IContainer
        }
        return PassportWebFragment()
    }

    override fun matchNavUri(uri: Uri): Boolean = uri.scheme == "http" || uri.scheme == "https"

    override fun navIntercept(action: Navigation.Action) {
    }

    override fun isEnabled(): Boolean = initialized

    override fun isAvailable(): Boolean = initialized

    /**
     * The ability layer reads the app's device, scene and session through the callback, so every
     * passport request carries them; then the member, connect, security and oauth components start.
     */
    override fun initialize(passportContainerConfig: SdkConfig, containerAdapter: IContainerAdapter, callback: IContainerInitCallBack) {
        // The passport's web pages (forgot password and the like) load into the container's web view.
        val passportConfig = PassportConfig().apply {
            webViewFactory = IWebViewFactory { context, _, _ ->
                containerAdapter.getWebContainerAdapter()?.getWebContainerView(context) as View
            }
        }
        PassportAbility.getInstance().initialize(object : PassportAbilityCallback {
            override fun getContext(): Context = passportContainerConfig.context

            override fun getPassportAdapter(): PassportConfig = passportConfig

            override fun getClientDevice(): ClientDevice = ClientDevice().apply {
                clientAppCode = passportContainerConfig.appCode
                clientBizId = passportContainerConfig.bizId
            }

            override fun getClientUser(): ClientUser = ClientUser()

            override fun getClientScene(): ClientScene = ClientScene().apply {
                appCode = passportContainerConfig.appCode
                bizId = passportContainerConfig.bizId
                gameId = passportContainerConfig.envConfig.gameId
                passportContainerConfig.envConfig.sceneCode.takeIf { it.isNotEmpty() }?.let { sceneCode = it }
            }

            override fun getSessionInfo(): SessionInfo? = MainLoginService.getInstance().loginTicket()?.sessionInfo ?: SessionInfo()

            override fun hasChanged(): Boolean = false

            override fun getMtopInstanceIds(): List<String> =
                containerAdapter.getMTopParamsAdapter()?.getMtopClientInstanceId()?.toList() ?: emptyList()

            override fun getEnvFlag(): String = ""
        })
        val context = passportContainerConfig.context
        val account = PassportAccount.getInstance()
        account.getConnectComponent()?.initialize(context, null)
        account.getSecurityComponent()?.initialize(context, null)
        account.getOauthComponent()?.initialize(context, null)
        account.getMemberComponent()?.initialize(context, null)
        initialized = true
        callback.onSuccess(null)
    }

    companion object {

        private const val TAG = "PassportEntry"

        private const val CONTAINER_NAME = "passport"

        private var pullUpActivityRef: WeakReference<Activity>? = null

        /**
         * The values the passport pages read from the container config, taken from
         * PassportAccountManager's config when it has one.
         */
        class ContainerConfig(
            val context: Context,
            val bizId: String,
            val appCode: String,
            val envConfig: SdkConfig.AuthConfig
        ) {
            /** 安全相关配置（一键登录 license 等） */
            val security: SdkConfig.AuthConfig
                get() = envConfig

            /** 业务方 app id，与 bizId 相同 */
            val appId: String
                get() = bizId

            /** 当前登录账号 */
            val accountInfo: AccountInfo
                get() = AccountInfo(SdkEnvironment.getDataProvider().ucid.toString())

            fun getOauthConfig(): OauthConfig = OauthConfig(envConfig.oauthSite)

            fun getBasicLogInfo(): SdkConfig.AuthConfig = envConfig
        }

        /**
         * userId is the ucid of the logged-in account, "0" when no one is logged in.
         */
        class AccountInfo(val userId: String)

        class OauthConfig(private val oauthSite: String) {
            fun getOauthSite(): String = oauthSite
        }

        /**
         * Answers every adapter with null and an empty LoginOpenConfig, until the passport is
         * initialised with the caller's adapter.
         */
        private object EmptyContainerAdapter : IPassportContainerAdapter {
            private val loginOpenConfig = LoginOpenConfig()
            override fun getNavigatorAdapter(): INavigatorAdapter? = null
            override fun getNativeStateAdapter(): INativeStateAdapter? = null
            override fun getLoginOpenConfig(): LoginOpenConfig = loginOpenConfig
            override fun getOldLoginStGetter(): OldLoginStGetter? = null
            override fun getExternalAbilityAdapter(): IExternalAbilityAdapter? = null
            override fun getWebContainerAdapter(): IWebContainerAdapter? = null
            override fun getMTopParamsAdapter(): IMTopParamsAdapter? = null
        }

        @JvmStatic
        fun getContainerAdapter(): IPassportContainerAdapter =
            PassportAccountManager.getContainerAdapter() ?: EmptyContainerAdapter

        /**
         * Before PassportAccountManager is initialised, bizId and appCode are empty and the auth
         * config holds empty values.
         */
        @JvmStatic
        fun getContainerConfig(): ContainerConfig {
            val context: Context = DiablobaseApp.getInstance().application
            val config = PassportAccountManager.getContainerConfig()
                ?: return ContainerConfig(context, "", "", SdkConfig.AuthConfig("", "", "", "0", ""))
            return ContainerConfig(context, config.bizId, config.appCode, config.envConfig)
        }

        /**
         * The pull-up page's activity wins over the application context, so pages open above it.
         */
        private fun launchContext(): Context = getPullUpActivity() ?: getContainerConfig().context

        /**
         * 打开 H5 页面，页面关闭后把结果交给 listener
         */
        @JvmStatic
        @JvmOverloads
        fun routerUrl(url: String, bundle: Bundle?, listener: IResultListener.BundleResultListener? = null) {
            PassportLog.logDebug(TAG, "routerUrl $url")
            PassportAccountWebEntryActivity.start(launchContext(), url, bundle, listener)
        }

        /**
         * 以弹窗形式打开 H5 页面
         */
        @JvmStatic
        fun routerUrlWithDialog(url: String, bundle: Bundle?, listener: IResultListener.BundleResultListener?) {
            PassportLog.logDebug(TAG, "routerUrlWithDialog $url")
            val params = bundle ?: Bundle()
            params.putString(IContainer.PARAM_URL, url)
            PassportAccountActivity.launchFromContextWithCallback(
                launchContext(), PassportWebDialogFragment::class.java, params, listener
            )
        }

        /**
         * 打开账号页面（原生容器）
         */
        @JvmStatic
        @JvmOverloads
        fun navigation(clazz: Class<out IContainer>, bundle: Bundle?, listener: IResultListener.BundleResultListener? = null) {
            PassportLog.logDebug(TAG, "navigation ${clazz.name}")
            PassportAccountActivity.launchFromContextWithCallback(launchContext(), clazz, bundle, listener)
        }

        @JvmStatic
        fun setPullUpActivity(activity: Activity?) {
            pullUpActivityRef = activity?.let { WeakReference(it) }
        }

        @JvmStatic
        fun getPullUpActivity(): Activity? = pullUpActivityRef?.get()?.takeUnless { it.isFinishing }

        @JvmStatic
        fun clearPullUpActivity() {
            pullUpActivityRef = null
        }

        /**
         * 标记本机账号已升级到 passport
         */
        @JvmStatic
        fun setLocalPassportGray() {
            LocalLoginTicketRepository().enableLocalGray()
        }

        /**
         * The account security page's URL from the app init config; null while that config is absent.
         */
        @JvmStatic
        fun getSecurityManagePageUrl(): String? = MainLoginService.getInstance().appInitConfig()?.securityManageH5Url

        /**
         * 打开账号安全页（全屏），没有配置地址时不打开
         */
        @JvmStatic
        fun startupSecurityManagePage() {
            val url = getSecurityManagePageUrl()
            if (url.isNullOrEmpty()) {
                PassportLog.logDebug(TAG, "startupSecurityManagePage: url is empty")
                return
            }
            val fullUrl = Uri.parse(url).buildUpon().appendQueryParameter("fullscreen", "true").build().toString()
            routerUrl(fullUrl, Bundle())
        }

        /**
         * 以非静默模式重新初始化无线保镖
         */
        @JvmStatic
        fun retryWSGInitialize(context: Context?) {
            val ctx = context?.applicationContext ?: return
            try {
                com.alibaba.wireless.security.open.SecurityGuardManager.setSilentMode(false)
                com.alibaba.wireless.security.open.SecurityGuardManager.getInitializer().initialize(ctx)
            } catch (e: Throwable) {
                PassportLog.logError(TAG, "retryWSGInitialize failed: ${e.message}")
            }
        }

        /**
         * 把登录成功的账号信息同步到 DataProvider
         */
        @JvmStatic
        fun notifyPassportInfo(loginTicket: LoginRespDTO?) {
            val info = loginTicket?.userBasicInfo ?: return
            SdkEnvironment.getDataProvider().apply {
                passportId = info.passportId
                localId = info.localId
                ucid = info.ucid
                nickName = info.nickName
                avatar = info.avatar
                setMobile(info.mobile)
                setLoginType(loginTicket.loginType ?: LoginType.NO_LOGIN)
                sessionId = loginTicket.sessionInfo?.sessionId
            }
        }

        /**
         * 退出登录时清除 DataProvider 里的账号信息
         */
        @JvmStatic
        fun cleanPassportInfo() {
            SdkEnvironment.getDataProvider().apply {
                passportId = null
                localId = null
                ucid = 0
                nickName = null
                avatar = null
                setMobile(null)
                setLoginType(LoginType.NO_LOGIN)
                sessionId = null
            }
        }
    }
}
