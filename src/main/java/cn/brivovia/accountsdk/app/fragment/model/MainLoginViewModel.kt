/*
 * Logs a user in by exchanging a service ticket for basic account info, on a coroutine tied to
 * this view model's lifetime. It also lazily creates and keeps the child view models for history,
 * phone, password and third-party login. loginWithServiceTicket builds a request DTO and hands it
 * to requestWithChallenge with three lambdas: one picks the endpoint, one handles the response
 * (including null) and one handles errors. Every outcome is reported to LoginStat before the
 * callback is notified. On success, LoginInfo is built and bound to the controller's token
 * listener first.
 */
package cn.brivovia.accountsdk.app.fragment.model

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import cn.brivovia.accountsdk.app.AccountContext
import cn.brivovia.accountsdk.core.model.LoginInfo
import cn.brivovia.accountsdk.core.model.LoginParam
import cn.brivovia.unifiedaccount.core.model.LoginType
import cn.brivovia.accountsdk.core.network.AccountResponseCode
import cn.brivovia.accountsdk.core.network.NewAccountService
import cn.brivovia.accountsdk.core.network.bean.request.GetUserBasicInfoByServiceTicketReqDTO
import cn.brivovia.accountsdk.core.network.bean.requestWithChallenge
import cn.brivovia.accountsdk.library.network.stat.Page
import com.r2.diablo.base.data.DiablobaseData
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import account.sdk.AccountFacade
import app.login4.LoginCallback2
import login.stat.LoginStat
import login2.LoginInfoMapper
import kotlinx.coroutines.launch

class MainLoginViewModel : BaseViewModel() {

    /**
     * Created on first use and then reused for every request made by this instance.
     */
    private val mAccountService: NewAccountService by lazy {
        DiablobaseData.getInstance().createMTopInterface(NewAccountService::class.java)
    }

    /**
     * Matched against param.loginFrom to choose the game-ticket endpoint over the normal one.
     */
    private val LOGIN_FROM_GAME_SWITCH_LOGIN = "switch_login"

    /**
     * Each stays null until its getter is first called, and is then kept for this view model's
     * lifetime.
     */
    private var historyLoginViewModel: HistoryLoginViewModel? = null
    private var phoneLoginViewModel: PhoneLoginViewModel? = null
    private var pwdLoginViewModel: PwdLoginViewModel? = null
    private var thirdPartyLoginViewModel: ThirdPartyLoginViewModel? = null

    private fun statLoginWithServiceTicket(autoLoginType: Int, isSuccess: Boolean) {
        // Only action type 3 (silent) is reported as an auto login; types 1 and 2 are both counted
        // as a button click on the history quick-login page.
        if (autoLoginType == 3) {
            LoginStat.reportAutoLogin(isSuccess)
        } else {
            LoginStat.reportLoginButtonClick(Page.HISTORY_QUICK_LOGIN, isSuccess, false)
        }
    }

    /**
     * Returns the same instance on every call after the first, so it is never null despite the
     * nullable type.
     */
    fun getHistoryLoginViewModel(): HistoryLoginViewModel? {
        if (historyLoginViewModel == null) {
            historyLoginViewModel = HistoryLoginViewModel()
        }
        return historyLoginViewModel
    }

    fun getPhoneLoginViewModel(): PhoneLoginViewModel? {
        if (phoneLoginViewModel == null) {
            phoneLoginViewModel = PhoneLoginViewModel()
        }
        return phoneLoginViewModel
    }

    fun getPwdLoginViewModel(): PwdLoginViewModel? {
        if (pwdLoginViewModel == null) {
            pwdLoginViewModel = PwdLoginViewModel()
        }
        return pwdLoginViewModel
    }

    fun getThirdPartyLoginViewModel(): ThirdPartyLoginViewModel? {
        if (thirdPartyLoginViewModel == null) {
            thirdPartyLoginViewModel = ThirdPartyLoginViewModel()
        }
        return thirdPartyLoginViewModel
    }

    /**
     * May be null, in which case token binding after a successful login is skipped.
     */
    private fun getController(): AccountFacade? {
        return AccountContext.get().getController()
    }

    /**
     * 使用serviceTicket登录
     */
    fun loginWithServiceTicket(
        param: LoginParam,
        callback: LoginCallback2
    ) {
        // Never silent, so the action type becomes 2 or 1 depending on param.isUserManual.
        loginWithServiceTicket(false, param, callback)
    }

    fun loginWithServiceTicket(
        isSilent: Boolean,
        param: LoginParam,
        callback: LoginCallback2
    ) {
        // 3: 静默登录, 2: 用户手动登录, 1: 自动登录
        val actionType = if (isSilent) 3 else if (param.isUserManual) 2 else 1
        // Falls back to ST when no previous login type is known, and is used for both success and
        // failure reports.
        val loginType = param.lastLoginType ?: LoginType.ST
        // Runs in viewModelScope, so clearing the view model cancels the request and the callback
        // may never be called.
        this.viewModelScope.launch {
            val dto = GetUserBasicInfoByServiceTicketReqDTO()
            dto.serviceTicket = param.serviceTicket
            dto.autoLoginType = actionType
            requestWithChallenge("getUserBasicInfoByServiceTicketReqDTO",
                dto,
                { publicParams ->
                    if (TextUtils.equals(param.loginFrom, LOGIN_FROM_GAME_SWITCH_LOGIN)) {
                        mAccountService.getUserBasicInfoByGameSt(publicParams)
                    } else {
                        mAccountService.getUserBasicInfoBySt(publicParams)
                    }
                },
                { _, _, response ->
                    if (response == null) {
                        // A null response counts as a failure and is reported with the client-side
                        // ACCOUNT_CLIENT_DATA_NULL code.
                        statLoginWithServiceTicket(actionType, false)
                        val code = AccountResponseCode.ACCOUNT_CLIENT_DATA_NULL
                        notifyLoginFail(callback, loginType, code.code, code.msg)
                    } else {
                        statLoginWithServiceTicket(actionType, true)
                        val loginInfo = LoginInfo()
                        loginInfo.loginType = loginType
                        // If the server returns an empty ticket, the ticket that was sent is kept.
                        loginInfo.serviceTicket = if (response.serviceTicket.isEmpty()) param.serviceTicket else response.serviceTicket
                        loginInfo.localId = response.localId
                        loginInfo.stType = response.stType
                        loginInfo.elevatePermission = response.elevatePermission
                        loginInfo.ucid = response.uid
                        loginInfo.loginTime = System.currentTimeMillis()
                        // Only ever sets the passport gray flag; this code never clears it.
                        if (response.hasUpgradeToPassport) {
                            PassportEntry.setLocalPassportGray()
                        }
                        // 登录成功
                        val account = LoginInfoMapper.convert(loginInfo)
                        // Binding happens before notifyLoginSuccess, so the listener is already in
                        // place when the callback runs.
                        getController()?.bindTokenListener(account)

                        // 回传登录结果
                        notifyLoginSuccess(callback, loginInfo)
                    }
                },
                { code, msg ->
                    statLoginWithServiceTicket(actionType, false)
                    // Passes the error code and message through unchanged, after recording the
                    // failure.
                    notifyLoginFail(callback, loginType, code, msg)
                })
        }
    }
}
