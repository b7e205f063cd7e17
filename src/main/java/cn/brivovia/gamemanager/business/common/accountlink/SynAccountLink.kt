/*
 * Singleton entry point the app uses to check for, or establish, a linked session with a target
 * app. connect first requires an initialized passport and a logged-in user, starting the login
 * flow when needed. refreshSessionSt then attaches the current ucid and st to the request and
 * delegates to the passport connect component. It relays the outcome to the caller and records
 * each step as a business log event. getSessionInfo and hasSessionInfo read existing sessions
 * through the same component, which is resolved lazily once per instance.
 */
package cn.brivovia.gamemanager.business.common.accountlink

import app.bizlog.TraceReporter
import app.connect2.ConnectError
import app.route.RouteRequest
import account.login2.LoginCallback2
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper
import cn.brivovia.library.util.ToastUtils
import com.r2.diablo.atlog.BizLogBuilder
import com.r2.diablo.sdk.unified_account.export.callback.IPassportConnectCallback
import com.r2.diablo.sdk.unified_account.export.entity.ConnectInfo
import com.r2.diablo.sdk.unified_account.export.entity.ConnectSessionInfo
import com.r2.diablo.sdk.unified_account.export.entity.TargetApp
import com.r2.diablo.sdk.unified_account.export.service.PassportConnectInterface
import log.Logger2
import passport.PassportAccount

class SynAccountLink {
    /**
     * Resolved on first use and kept for the instance's lifetime. If it is null, session lookups
     * return null and refreshSessionSt returns true without ever calling the callback.
     */
    private val accountLinkService: Lazy<PassportConnectInterface?> = lazy {
        PassportAccount.getInstance().connectComponent
    }
    fun getSessionInfo(targetApp: TargetApp): ConnectSessionInfo? {
        // Unlike hasSessionInfo, this first checks the app account manager and returns null for a
        // logged-out user without querying the component.
        return if (AccountHelper.getAccountManager().isLogin) {
            getConnectInterface()?.getSessionInfo(
                targetApp.appCode,
                targetApp.bizId
            )
        }else{
            null
        }
    }

    fun hasSessionInfo(targetApp: TargetApp): Boolean {
        // No login check here, so the result depends only on what the connect component reports.
        return getConnectInterface()?.getSessionInfo(targetApp.appCode, targetApp.bizId) != null
    }

    fun connect(connectInfo: ConnectInfo, callback: IPassportConnectCallback) {
        connectWithLogin(connectInfo, callback)
    }

    private fun connectWithLogin(connectInfo: ConnectInfo, callback: IPassportConnectCallback) {
        // Built up front so every failure before the refresh reports the bare request without
        // target user ids.
        val sessionInfo = ConnectSessionInfo(connectInfo);
        if (!PassportAccount.getInstance().isInitialized) {
            // Fails immediately with code 3001 when the passport is uninitialized, before the
            // account manager is consulted.
            callback.onConnectFailure(sessionInfo, ConnectError("3001", "unInit"))
            return;
        }
        val account = AccountHelper.getAccountManager().loginInfo
        // A missing login info or a logged-out state starts a login routed with the target biz id.
        // Only a successful login continues to the refresh; otherwise the connect ends with the
        // cancel code or with 3002.
        if (account == null||!AccountHelper.getAccountManager().isLogin) {
            AccountHelper.getAccountManager().startLogin(RouteRequest.of(connectInfo.targetBizId), object: LoginCallback2 {

                override fun onLoginCancel() {
                    callback.onConnectFailure(
                        sessionInfo,
                        ConnectError(
                            ConnectError.loginCancelCode,
                            ""
                        )
                    )
                }

                override fun onLoginFailed(loginType: String?, errorCode: Int, errorMsg: String?) {
                    // The numeric error code and message are folded into the message text, because
                    // the 3002 code alone does not carry them.
                    callback.onConnectFailure(sessionInfo, ConnectError("3002", "errCode:$errorCode errMsg:$errorMsg"))

                    ToastUtils.showAppShortMessage("")
                }

                override fun onLoginSucceed() {
                    refreshSessionSt(connectInfo, callback)
                }
            })
        } else {
            refreshSessionSt(connectInfo, callback);
        }
    }

    /**
     * Returns false without calling the callback when logged out; connectWithLogin ignores the
     * boolean. True means only that the request was handed to the component, not that it
     * succeeded.
     */
    private fun refreshSessionSt(connectInfo: ConnectInfo, callback: IPassportConnectCallback?): Boolean {
        if (!AccountHelper.getAccountManager().isLogin) {
            return false
        }
        Logger2.log("${connectInfo.targetBizId}${connectInfo.targetAppCode}")
        logRefreshStep("start", connectInfo, false, null, null)
        // The return value of withOld is not used, so the object passed to connectLogin is
        // connectInfo itself, with the current ucid and st attached.
        connectInfo.withOld(
            AccountHelper.getAccountManager().ucid.toString(), AccountHelper.getAccountManager()
                .st, 1
        )
        val pci = getConnectInterface()
        pci?.connectLogin(
            connectInfo,

            object : IPassportConnectCallback {
                override fun onConnectFailure(
                    connectSessionInfo: ConnectSessionInfo?,
                    connectError: ConnectError?
                ) {
                    val fml =
                        "${connectInfo.toString()} -- refreshSt onFail --  code:${connectError?.code} errMsg:${connectError?.message.toString()} silent: false"
                    Logger2.log(fml);
                    // Toasts, traces and the caller's failure callback happen only when
                    // windowFeature is 1. For any other value, the caller is never told that the
                    // refresh failed.
                    if (connectInfo.windowFeature == 1) {
                        if (connectError != null) {
                            // A missing-phone error gets a dedicated toast and trace. For the
                            // account-state error, the toast shows the server message when one is
                            // present.
                            if ("ACCOUNT_CONNECT_HAVE_NOT_MOBILE" == connectError.code) {
                                AccountHelper.getAccountManager().registerListener(null)
                                ToastUtils.showAppShortMessage("该账号没有绑定手机，请先绑定手机号后再继续操作吧")
                                TraceReporter.traceErrorElement(
                                    "refreshSt",
                                    "fail",
                                    connectError.code,
                                    connectError.message
                                )
                            } else if ("CONNECT_JYM_ACCOUNT_STATE_ERROR" == connectError.code) {
                                TraceReporter.alarmErrorWithType(
                                    "refreshSt",
                                    "fail",
                                    connectInfo.windowFeature.toString(),
                                    connectError.code,
                                    connectError.message
                                )
                                ToastUtils.showAppShortMessage(
                                    if (connectError.message.isNullOrEmpty())
                                        ""
                                    else
                                        connectError.message
                                )
                            } else {
                                if (connectInfo.windowFeature == 1) {
                                    TraceReporter.alarmErrorWithType(
                                        "refreshSt",
                                        "fail",
                                        connectInfo.windowFeature.toString(),
                                        connectError.code,
                                        connectError.message
                                    )
                                    ToastUtils.showAppShortMessage("")
                                } else {
                                    TraceReporter.alarmErrorWithType(
                                        "refreshSt",
                                        "fail",
                                        connectInfo.windowFeature.toString(),
                                        connectError.code,
                                        connectError.message
                                    )
                                    ToastUtils.showAppShortMessage("")
                                }
                            }
                        }
                        callback?.onConnectFailure(connectSessionInfo, connectError)
                    }
                    // With windowFeature 1, every non-null error is logged. With any other value,
                    // an error is logged only if its code is not sid_code_state_1002; for example,
                    // windowFeature 0 with that code logs nothing.
                    if (connectError != null && (1 == connectInfo.windowFeature || "sid_code_state_1002" != connectError.code)) {
                        logRefreshStep(
                            "fail",
                            connectInfo,
                            false,
                            connectError.code,
                            connectError.message
                        )
                    }
                }

                override fun onConnectSuccess(info: ConnectSessionInfo?) {
                    // Success is forwarded whatever the windowFeature, and only then logged.
                    callback?.onConnectSuccess(info)

                    logRefreshStep(
                        "success",
                        connectInfo,
                        false,
                        null,
                        null
                    )
                }
            }
        )
        return true
    }

    private fun logRefreshStep(
        type: String?,
        connectInfo: ConnectInfo,
        silent: Boolean,
        failCode: String?,
        errMsg: String?
    ) {
        // Each step is committed as a refreshSt event with the user's ucid, the step type and the
        // target biz id as scene. Every caller here passes silent as false.
        BizLogBuilder.make("refreshSt")
            .eventOf(19999)
            .setArgs("user_id", AccountHelper.getAccountManager().ucid)
            .setArgs("type", type)
            .setArgs("scene", connectInfo.targetBizId)
            .setArgs("", failCode)
            .setArgs("", errMsg)
            .setArgs("", silent.toString())
            .setArgs("", connectInfo.targetAppCode)
            .commit()
    }

    private fun getConnectInterface(): PassportConnectInterface? {
        return accountLinkService.value
    }

    companion object {
        /**
         * SYNCHRONIZED ensures that concurrent first accesses create exactly one instance, so all
         * callers share the same lazily resolved connect component.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SynAccountLink() }
        val instance by instanceLazy
    }
}
