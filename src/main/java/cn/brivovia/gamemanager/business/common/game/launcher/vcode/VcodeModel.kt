/*
 * Requests a login-session verification code for a game launch and reports the outcome through a
 * VCodeCallback. Account state is checked synchronously first, and each failed check answers with
 * its own message and code and then returns. Only after that is the repository queried in the
 * ViewModel's coroutine scope, and its results are mapped onto the callback.
 */
package cn.brivovia.gamemanager.business.common.game.launcher.vcode

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper
import cn.brivovia.unifiedaccount.app.fragment.pullup.model.UnifiedAccountRepository
import com.r2.diablo.framework.base.result.RemoteDataResult
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.log.LogFacade
import login.VCodeCallback
import log.Logger2

class VcodeModel : ViewModel() {

    fun getLoginUcidVcode(
        ucid: Long, accountId: String?, sid: String,
        scene: Int, gameId: Int, gamePkgName: String, gameVer: String, callback: VCodeCallback
    ) {

        if (!AccountHelper.isAccountInitialized()) {
            LogFacade.warn("AccountSDK", "invoke init first!")
            callback.onResult(
                "未初始化", (-1).toString()
            )
            return
        }

        if (!AccountHelper.getAccountManager().isLogin) {
            LogFacade.warn("AccountSDK", "not logined!")
            callback.onResult("未登录", (-2).toString())
            return
        }

        // The login source is sent with the query, so an empty one is rejected before any request
        // is made.
        val loginInfo = AccountHelper.getAccountManager().loginInfo
        val st = loginInfo.source
        if (TextUtils.isEmpty(st)) {
            LogFacade.warn("AccountSDK", "invalid request params!")
            callback.onResult(
                "请求参数错误", (-99).toString()
            )
            return
        }

        val localId = AccountHelper.getAccountManager().localId

        // The launch is tied to viewModelScope, so clearing the ViewModel cancels the query and no
        // callback fires after that.
        viewModelScope.launch {
            val response = UnifiedAccountRepository
                .queryLoginSessionVCode(
                    gameId, accountId, ucid, "JIUYOU_BOX1_STARTER",
                    st, localId, gameVer, gamePkgName
                )
            // Each emitted result is matched against the three result types. A result of any other
            // type calls nothing, and every matching emission calls the callback again.
            response.collectLatest {
                if (it is RemoteDataResult.Failure) {
                    Logger2.log("RemoteDataResult Failure:")
                    Logger2.log(it.throwable)
                    it.throwable
                    callback.onResult("failure", "-1")
                }

                if (it is RemoteDataResult.FailureWithCode) {
                    callback.onResult(it.msg, it.code.toString())
                }

                if (it is RemoteDataResult.Success) {
                    callback.onVCodeQueried(it.value)
                }
            }
        }
    }
}
