/*
 * Keeps the app's link to the JiaoYiMao account and its trade SDK in step. Login state is read on
 * every access from SynAccountLink's stored session rather than cached here. A connect builds a
 * trade SessionInfo from the returned local id and session id and passes it to SolleToFacade;
 * callers are notified only after that sync completes. When an account status change is broadcast,
 * a null session is pushed to the trade SDK.
 */
package cn.brivovia.gamemanager.business.common.account.adapter.jym

import callback.ResultCallback
import cn.brivovia.gamemanager.business.common.accountlink.SynAccountLink
import com.r2.diablo.arch.componnent.gundamx.core.INotify
import com.r2.diablo.sdk.jym.trade.api.SolleToFacade
import com.r2.diablo.sdk.jym.trade.api.LoginCallback
import com.r2.diablo.sdk.jym.trade.api.SessionInfo
import com.r2.diablo.sdk.unified_account.export.callback.IPassportConnectCallback
import com.r2.diablo.sdk.unified_account.export.entity.ConnectInfo
import com.r2.diablo.sdk.unified_account.export.entity.ConnectSessionInfo
import com.r2.diablo.sdk.unified_account.export.entity.TargetApp
import app.connect2.ConnectError
import framework.FrameworkFacade
import app.activity.Notification2
import log.Logger2

object JymAccountManager : INotify {

    /**
     * Runs once, on first use of the object, so notifications arrive only after something has
     * touched JymAccountManager.
     */
    init {
        FrameworkFacade.getInstance().environment.registerNotification("base_biz_account_status_change", this)
    }

    /**
     * Calls successRun with the same scene right away if a session exists, or after a successful
     * connect; cancel and failure leave it uncalled.
     */
    fun checkLoginBizAndJymAccount(connectScene: String, successRun: ResultCallback<String>) {
        if (isLogin) {
            successRun.onResult(connectScene)
        } else {
            loginBizAndJymAccount(connectScene, object : LoginCallback {
                override fun onSuccess(sessionInfo: SessionInfo) {
                    successRun.onResult(connectScene)
                }

                override fun onCancel() {
                }

                override fun onFail(errorCode: Int, errorMessage: String?) {
                }
            })
        }
    }

    val jymAccountInfo: ConnectSessionInfo?
        get() = SynAccountLink.instance.getSessionInfo(TargetApp.JiaoYiMao)

    fun getJymUid(): String? {
        return jymAccountInfo?.localId
    }

    val isLogin: Boolean
        get() = SynAccountLink.instance.hasSessionInfo(TargetApp.JiaoYiMao)

    fun loginBizAndJymAccount(connectScene: String, callback: LoginCallback?) {
        SynAccountLink.instance.connect(ConnectInfo(TargetApp.JiaoYiMao, connectScene), object : IPassportConnectCallback {
            override fun onConnectSuccess(connectSessionInfo: ConnectSessionInfo?) {
                // A null session info ends here without calling any callback.
                connectSessionInfo?.run {
                    val sessionInfo = SessionInfo(localId, sessionId)
                    // The caller's onSuccess runs inside the completion block, so it fires only
                    // after the trade SDK has taken the session.
                    SolleToFacade.asyncSessionInfo(sessionInfo) {
                        callback?.onSuccess(sessionInfo)
                        Logger2.log("syncAccountLink# asyncSessionInfo success ")
                    }
                    // Runs right after the sync is started, so it may log before the success line
                    // above.
                    Logger2.log("syncAccountLink# sync account asyncSessionInfo - " + sessionInfo.userId + "  -   " + sessionInfo.sessionId)
                }
            }


            override fun onConnectFailure(connectSessionInfo: ConnectSessionInfo?, connectError: ConnectError?) {
                // With no error object, neither onCancel nor onFail is called.
                if (connectError == null) return
                if (connectError.isLoginCancel) {
                    callback?.onCancel()
                } else {
                    // Non-numeric or missing error codes are reported as -1001
                    callback?.onFail(connectError.code?.toIntOrNull() ?: -1001, connectError.message)
                }
            }
        })
    }

    override fun onNotify(notification: Notification2?) {
        when (notification?.name) {
            "base_biz_account_status_change" -> {
                // Both the session and the completion block are null here; notifications with any
                // other name are ignored.
                SolleToFacade.asyncSessionInfo(null, null)
            }
        }
    }


}
