/*
 * Signs a user in with account name and password. It builds a password request DTO and passes it
 * to requestWithChallenge under the key "loginByPasswordReqDTO", together with a lambda that sends
 * whatever parameters it receives to loginWithPasswd. A non-null response becomes a LoginInfo,
 * which is saved through the account facade before the caller is told of success. A null response
 * and the failure branch both report a failed button click and notify the caller of a failure.
 */
package cn.brivovia.accountsdk.app.fragment.model

import androidx.lifecycle.viewModelScope
import cn.brivovia.accountsdk.app.AccountContext
import cn.brivovia.accountsdk.core.model.LoginInfo
import cn.brivovia.accountsdk.core.model.LoginParam
import cn.brivovia.unifiedaccount.core.model.LoginType
import cn.brivovia.accountsdk.core.network.AccountResponseCode
import cn.brivovia.accountsdk.core.network.NewAccountService
import cn.brivovia.accountsdk.core.network.bean.request.LoginByPasswordReqDTO
import cn.brivovia.accountsdk.core.network.bean.requestWithChallenge
import cn.brivovia.accountsdk.library.network.stat.Page
import com.r2.diablo.base.data.DiablobaseData
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import kotlinx.coroutines.launch
import app.login4.LoginCallback2
import login.stat.LoginStat

class PwdLoginViewModel : BaseViewModel() {

    /**
     * Built lazily, so the MTop interface is created on the first login call and reused on later
     * calls from the same view model.
     */
    private val mAccountService by lazy {
        DiablobaseData.getInstance().createMTopInterface(NewAccountService::class.java)
    }

    fun loginByPassword(loginParam: LoginParam, callback: LoginCallback2?) {
        // Launched in viewModelScope, so the request is cancelled along with the view model and
        // the callback may then never fire.
        viewModelScope.launch {
            val reqDTO = LoginByPasswordReqDTO().apply {
                loginName = loginParam.account
                password = loginParam.passwd
                buildLoginAgreementInfo()
            }
            requestWithChallenge(
                "loginByPasswordReqDTO",
                reqDTO,
                { publicParams -> mAccountService.loginWithPasswd(publicParams) },
                success = { _, _, respDTO ->
                    if (respDTO == null) {
                        // A response that comes back empty still counts as a failed click, and the
                        // caller receives the client-side ACCOUNT_CLIENT_DATA_NULL code instead of
                        // a server code.
                        LoginStat.reportLoginButtonClick(Page.PASSWD_LOGIN, false, false)
                        val code = AccountResponseCode.ACCOUNT_CLIENT_DATA_NULL
                        notifyLoginFail(callback, loginParam.loginType, code.code, code.msg)
                        // This exits only the success lambda, so no LoginInfo is built or saved.
                        return@requestWithChallenge
                    }
                    val loginInfo = LoginInfo()
                    loginInfo.localId = respDTO.localId
                    loginInfo.ucid = respDTO.uid
                    loginInfo.serviceTicket = respDTO.serviceTicket
                    loginInfo.account = loginParam.account
                    loginInfo.loginType = LoginType.UC
                    loginInfo.loginTime = System.currentTimeMillis()
                    if (respDTO.hasUpgradeToPassport) {
                        // Called only when the response flags hasUpgradeToPassport, and before the
                        // login info is saved.
                        PassportEntry.setLocalPassportGray()
                    }
                    AccountContext.get().accountFacade?.saveLoginInfo(loginInfo)
                    notifyLoginSuccess(callback, loginInfo)
                    LoginStat.reportLoginButtonClick(Page.PASSWD_LOGIN, true, false)

                },
                failure = { resultCode, resultMsg ->
                    LoginStat.reportLoginButtonClick(Page.PASSWD_LOGIN, false, false)
                    notifyLoginFail(callback, loginParam.loginType, resultCode, resultMsg)
                }
            )

        }
    }
}
