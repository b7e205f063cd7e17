/*
 * Adapts an account-link service to the passport connect interface, and initialize must run before
 * anything else. initialize builds the link service for the app's biz id and registers a listener
 * that clears its cached session token whenever the account stops being valid. connectLogin clears
 * that cache and asks the link service to refresh the token for one user and target. It reports
 * cancel, failure and success back as connect callbacks. getSessionInfo reads a cached token only
 * when the target ids are present and the passport is initialized and logged in.
 */
package cn.brivovia.gamemanager.business.common.account.adapter.passport.downgrade

import android.content.Context
import android.net.Uri
import app.connect2.ConnectError
import app.sdk.environment.SdkEnvironment
import cn.selberix.ieu.accountlink.export.api.AccountLinkSDK
import cn.selberix.ieu.accountlink.export.api.AccountLinkService
import cn.selberix.ieu.accountlink.export.entity.AccountLinkInfo
import com.r2.diablo.sdk.unified_account.export.callback.IPassportConnectCallback
import com.r2.diablo.sdk.unified_account.export.entity.ConnectInfo
import com.r2.diablo.sdk.unified_account.export.entity.ConnectSessionInfo
import com.r2.diablo.sdk.unified_account.export.entity.LoginType
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo
import com.r2.diablo.sdk.unified_account.export.entity.TargetApp
import com.r2.diablo.sdk.unified_account.export.listener.ILoginListener
import com.r2.diablo.sdk.unified_account.export.service.PassportConnectInterface
import passport.PassportAccount
import org.json.JSONObject

class IeuDowngradeConnectService : PassportConnectInterface {
    /**
     * Stays null until initialize runs. Every use goes through ?. so earlier calls do nothing, and
     * connectLogin then never invokes its callback.
     */
    private var accountLinkService: AccountLinkService? = null
    override fun initialize(context: Context, jsonObject: JSONObject): Boolean {
        accountLinkService =
            AccountLinkSDK.build(SdkEnvironment.getDataProvider().bizId)
        // The listener is registered once per initialize call. It drops the cached token on
        // logout, kick-off, account destruction, or a login that still finds a session, so a token
        // from the previous account is not served again.
        PassportAccount.getInstance().memberComponent.addLoginListener(object : AccountChangedListener() {
            override fun onAccountInvalid() {
                accountLinkService?.clearCacheSt()
            }

        })
        // Reports success unconditionally; neither the context nor the JSON argument is read.
        return true
    }

    override fun connectLogin(
        connectInfo: ConnectInfo,
        callback: IPassportConnectCallback?
    ) {
        // Dropping the cache before the refresh means a cancelled or failed refresh leaves no
        // earlier token for getSessionInfo to return.
        accountLinkService?.clearCacheSt()
        accountLinkService?.refreshStV2(
            connectInfo.userId,
            connectInfo.sid,
            connectInfo.targetBizId,
            connectInfo.windowFeature,
            connectInfo.connectScene,
            object : AccountLinkService.IAccountLinkCallback {
                // A cancel becomes the shared login-cancel code with an empty message, and the
                // session carries only the original request.
                override fun onCancel() {
                    val sessionInfo = buildSessionInfo(connectInfo, null);
                    val err = ConnectError(ConnectError.loginCancelCode, "");
                    callback?.onConnectFailure(sessionInfo, err);
                }

                // The link service's code and message pass through unchanged; the silent flag is
                // not forwarded.
                override fun onFail(code: String?, silent: Boolean, errMsg: String?) {
                    val sessionInfo = buildSessionInfo(connectInfo, null);
                    val err = ConnectError(code, errMsg);
                    callback?.onConnectFailure(sessionInfo, err);
                }

                // Only this path puts a target user id and sid into the session.
                override fun onSuccess(accountLinkInfo: AccountLinkInfo) {
                    val sessionInfo = buildSessionInfo(connectInfo, accountLinkInfo);
                    callback?.onConnectSuccess(sessionInfo);
                }

            }
        )
    }


    override fun getSessionInfo(targetAppCode: String?, targetBizId: String?): ConnectSessionInfo? {
        // These checks return null before the cache is touched, so a blank id or a logged-out
        // state never reaches getCacheSt.
        if (targetAppCode.isNullOrEmpty() || targetBizId.isNullOrEmpty() ) {
            return null;
        }
        if (!PassportAccount.getInstance().isInitialized || !PassportAccount.getInstance().memberComponent.isLogin) {
            return null;
        }
        val ucid = SdkEnvironment.getDataProvider().ucid.toString()
        val connectInfo =
            ConnectInfo(targetAppCode, targetBizId)
        val link =
            accountLinkService?.getCacheSt(ucid, targetBizId);
        val connectSessionInfo = buildSessionInfo(connectInfo, link);
        // On a cache miss the session holds no target user or sid. Only a session that reports
        // itself valid is returned; otherwise the caller gets null rather than an empty session.
        if (connectSessionInfo.isValid) {
            return connectSessionInfo;
        }
        return null;
    }

    /**
     * Cancel, failure and cache-miss paths pass null here and get a session holding just the
     * request.
     */
    private fun buildSessionInfo(
        connectInfo: ConnectInfo,
        accountLinkInfo: AccountLinkInfo?
    ): ConnectSessionInfo {
        if (accountLinkInfo != null) {
            return ConnectSessionInfo(
                connectInfo,
                accountLinkInfo.targetUserId,
                accountLinkInfo.targetSid
            );
        } else {
            return ConnectSessionInfo(
                connectInfo
            );
        }
    }

    override fun isSupportScheme(uri: Uri): Boolean {
        return "" == uri.scheme;
    }

    /**
     * Routes every event that ends the current login into the single onAccountInvalid hook. Login
     * failure, login cancel, unbind and init completion deliberately leave the cache alone.
     */
    abstract class AccountChangedListener : ILoginListener {
        override fun onLoginSuccess(loginInfo: QueryUserInfo) {
            // 登录成功后若仍存在互通会话，则视为失效
            if (PassportAccount.getInstance()
                    .connectComponent.getSessionInfo(
                        TargetApp.JiaoYiMao.appCode,
                        TargetApp.JiaoYiMao.bizId
                    ) != null
            ) {
                onAccountInvalid()
            }
        }

        override fun onDestroyAccount() {
            // 账号注销了，互通账号失效
            onAccountInvalid()
        }

        override fun onUnbind(type: String?, uid: String?) {

        }

        override fun onLogout() {
            // 注销登录状态
            onAccountInvalid()
        }

        override fun onKickOff(msg: String?) {
            // 被踢下线
            onAccountInvalid()
        }

        /**
         * initialize implements this as clearing the link service's cached token.
         */
        abstract fun onAccountInvalid()

        override fun onInitCompleted() {

        }

        override fun onLoginFail(code: String?, msg: String?, loginType: LoginType?) {

        }

        override fun onLoginCancel(action: String?) {

        }

    }
}
