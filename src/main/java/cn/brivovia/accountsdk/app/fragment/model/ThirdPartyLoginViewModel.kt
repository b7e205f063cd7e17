/*
 * Turns a third-party account token or a mobile auth code into a logged-in session. Each login
 * method copies values out of LoginParam, launches a coroutine in viewModelScope and passes a
 * request DTO to requestWithChallenge with three lambdas: one sends it through the lazily created
 * service, one handles the response and one handles error codes. A response is copied into
 * LoginInfo and reported with notifyLoginSuccess, while a null response or an error code ends in
 * notifyLoginFail. Third-party logins also bind the account, update the profile through the
 * controller and record a stat, whereas mobile logins only save LoginInfo.
 */
package cn.brivovia.accountsdk.app.fragment.model

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import app.login4.LoginCallback2
import cn.brivovia.accountsdk.app.AccountContext
import cn.brivovia.accountsdk.base.taskpool.TaskMode
import cn.brivovia.accountsdk.core.model.LoginInfo
import cn.brivovia.accountsdk.core.model.LoginParam
import cn.brivovia.unifiedaccount.core.model.LoginType
import cn.brivovia.accountsdk.core.model.UserProfile
import cn.brivovia.accountsdk.core.network.AccountResponseCode
import cn.brivovia.accountsdk.core.network.NewAccountService
import cn.brivovia.accountsdk.core.network.bean.requestWithChallenge
import cn.brivovia.accountsdk.core.network.bean.request.LoginWithAuthCodeReqDTO
import cn.brivovia.accountsdk.core.network.bean.request.LoginWithThirdPartyAccountReqDTO
import cn.brivovia.accountsdk.core.network.bean.response.LoginWithAuthCodeRespDTO
import cn.brivovia.accountsdk.core.network.bean.response.LoginWithThirdPartyAccountRespDTO
import cn.brivovia.accountsdk.library.network.stat.Page
import com.r2.diablo.base.data.DiablobaseData
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import kotlinx.coroutines.launch
import app.log.LogFacade
import login2.LoginInfoMapper
import login.stat.LoginStat
import app.executor.TaskDispatcher
import toast.ToastUtil2 as ToastUtil
open class ThirdPartyLoginViewModel : BaseViewModel() {

    companion object {

        /**
         * Tag for the debug logs, which are written only when LogFacade.isLoggable() is true.
         */
        private const val TAG = "ThirdPartyLoginViewModel"
    }

    /**
     * Built on first use and then reused by both login methods.
     */
    private val mAccountService: NewAccountService by lazy {
        DiablobaseData.getInstance().createMTopInterface(NewAccountService::class.java)
    }

    /**
     * Read from AccountContext on every access; callers use ?. so the controller steps are skipped
     * when it is null.
     */
    private val controller
        get() = AccountContext.get().controller

    /**
     * Maps the login type name to its stat page; isNew falls back to false when data is null, and
     * any type outside the five listed reports nothing. Example: WECHAT, success true, register
     * true gives reportLoginButtonClick(WEIXIN_LOGIN, true, true).
     */
    private fun statLoginWithThirdPartyAccount(loginType: String, success: Boolean, data: LoginWithThirdPartyAccountRespDTO?) {
        val isNew = data?.register ?: false
        if (LoginType.QQ.typeName() == loginType) {
            LoginStat.reportLoginButtonClick(Page.QQ_LOGIN, success, isNew)
        } else if (LoginType.WECHAT.typeName() == loginType) {
            LoginStat.reportLoginButtonClick(Page.WEIXIN_LOGIN, success, isNew)
        } else if (LoginType.ALIPAY.typeName() == loginType) {
            LoginStat.reportLoginButtonClick(Page.ALIPAY_LOGIN, success, isNew)
        } else if (LoginType.TAOBAO.typeName() == loginType) {
            LoginStat.reportLoginButtonClick(Page.TAOBAO_LOGIN, success, isNew)
        } else if (LoginType.SINA.typeName() == loginType) {
            LoginStat.reportLoginButtonClick(Page.SINA_LOGIN, success, isNew)
        }
    }

    fun exchangeLoginToken(loginParam: LoginParam, onLoginListener: LoginCallback2?) {
        if (LogFacade.isLoggable()) {
            LogFacade.debug(TAG, "enter exchangeLoginToken")
        }
        // The type name, token and openId are read before launch, so the coroutine and any
        // repeated exchange use these values.
        val loginTypeName = loginParam.loginType.typeName()
        val token: String = loginParam.extraToken
        val openId: String = loginParam.extraOpenId
        viewModelScope.launch {
            val dto = LoginWithThirdPartyAccountReqDTO()
            dto.thirdPartyToken = token
            dto.thirdPartyName = loginTypeName
            // openId is sent only as an extra parameter keyed "openId", apart from the token and
            // the provider name.
            val map = HashMap<String, String>()
            map["openId"] = openId
            dto.extraParams = map
            dto.buildLoginAgreementInfo()
            requestWithChallenge(
                "loginWithThirdPartyAccountReqDTO",
                dto,
                { params ->
                    mAccountService.loginWithThirdPartyAccount(
                        params
                    )
                },
                { _: Int, _: String, respDto: LoginWithThirdPartyAccountRespDTO? ->
                    if (respDto == null) {
                        // respDto is null here, so the stat records a failure with isNew false.
                        statLoginWithThirdPartyAccount(loginTypeName, false, respDto)
                        notifyLoginFail(
                            onLoginListener,
                            loginParam.loginType,
                            AccountResponseCode.ACCOUNT_CLIENT_DATA_NULL.code,
                            AccountResponseCode.ACCOUNT_CLIENT_DATA_NULL.msg
                        )
                    } else {
                        val info = LoginInfo()
                        info.localId = respDto.localId
                        info.stType = respDto.stType
                        info.elevatePermission = respDto.elevatePermission
                        info.ucid = respDto.uid
                        info.loginType = loginParam.loginType
                        // The account field holds the ucid as text, not a third-party identifier.
                        info.account = info.ucid.toString()
                        info.serviceTicket = respDto.serviceTicket
                        info.isNewAccount = respDto.register
                        info.loginAppName = loginParam.loginAppName
                        info.loginPkgName = loginParam.loginPkgName
                        info.loginTime = System.currentTimeMillis()
                        // The converted account takes its nickname and avatar from the third-party
                        // fields in the response before it is bound.
                        val accountInfo = LoginInfoMapper.convert(info)
                        accountInfo.setNickName(respDto.thirdPartyNickname)
                        accountInfo.setAvatarUrl(respDto.thirdPartyAvatarUrl)
                        // The account is bound and the profile updated before the success stat and
                        // callback, so listeners see the new account state.
                        controller?.bindTokenListener(accountInfo)
                        val profile = UserProfile()
                        profile.ucid = respDto.uid
                        profile.localId = respDto.localId
                        profile.nickName = respDto.thirdPartyNickname
                        profile.avatarUri = respDto.thirdPartyAvatarUrl
                        controller?.updateUserProfile(profile)
                        if (respDto.hasUpgradeToPassport) {
                            PassportEntry.setLocalPassportGray()
                        }
                        // The stat is recorded before the callback, with isNew taken from
                        // respDto.register.
                        statLoginWithThirdPartyAccount(loginTypeName, true, respDto)
                        notifyLoginSuccess(onLoginListener, info)
                    }
                },
                { code: Int, msg: String ->
                    // on this code, show the message and request the exchange again
                    if (code == 50024) {
                        // The toast is posted to the UI task mode, and then the same loginParam
                        // and listener start a new exchange in a fresh coroutine. On this path
                        // neither a stat nor a failure is reported.
                        TaskDispatcher.execute(TaskMode.UI) { ToastUtil.show(msg) }
                        exchangeLoginToken(loginParam, onLoginListener)
                    } else {
                        // No response is available on this path, so the stat records isNew as
                        // false.
                        statLoginWithThirdPartyAccount(loginTypeName, false, null)
                        notifyLoginFail(
                            onLoginListener,
                            loginParam.loginType,
                            code,
                            msg
                        )
                    }
                })
        }
    }

    /**
     * Returns false for a null or empty name without querying PackageManager, and also returns
     * false when the lookup throws NameNotFoundException.
     */
    fun isPackageInstalled(context: Context, pkgName: String?): Boolean {
        if (TextUtils.isEmpty(pkgName)) {
            return false
        }
        var info: PackageInfo? = null
        try {
            val packageManager = context.packageManager
            // The isEmpty check above has already ruled out null, so the !! cannot throw here.
            info = packageManager.getPackageInfo(pkgName!!, 0)
        } catch (ignored: PackageManager.NameNotFoundException) {
        }
        return info != null
    }

    /**
     * Logs in with a mobile auth code carried in loginParam.extraToken. Unlike the third-party
     * path, it records no stats and has no code that triggers a repeat request.
     */
    fun loginWithMobileAuthToken(loginParam: LoginParam, callback: LoginCallback2?) {
        if (LogFacade.isLoggable()) {
            LogFacade.debug(TAG, "enter exchangeLoginToken")
        }
        val token: String = loginParam.extraToken
        viewModelScope.launch {
            val dto = LoginWithAuthCodeReqDTO()
            // The token is sent only as the auth code, with no openId or provider name.
            dto.aliyunAuthCode = token
            dto.buildLoginAgreementInfo()
            requestWithChallenge(
                "loginWithAuthCodeReqDTO",
                dto,
                { params ->
                    mAccountService.loginWithMobileAuth(
                        params
                    )
                },
                { _: Int, _: String, respDto: LoginWithAuthCodeRespDTO? ->
                    if (respDto == null) {
                        notifyLoginFail(
                            callback,
                            loginParam.loginType,
                            AccountResponseCode.ACCOUNT_CLIENT_DATA_NULL.code,
                            AccountResponseCode.ACCOUNT_CLIENT_DATA_NULL.msg
                        )
                    } else {
                        val info = LoginInfo()
                        info.ucid = respDto.uid
                        info.serviceTicket = respDto.serviceTicket
                        info.localId = respDto.localId
                        info.stType = respDto.stType
                        info.elevatePermission = respDto.elevatePermission
                        // The account comes from loginParam, because this response supplies only
                        // the ucid and ticket data.
                        info.account = loginParam.account
                        // On success the type is always MOBILE_AUTH, while the failure callbacks
                        // pass loginParam.loginType.
                        info.loginType = LoginType.MOBILE_AUTH
                        info.isNewAccount = respDto.register
                        info.loginTime = System.currentTimeMillis()
                        // update local passport gray
                        if (respDto.hasUpgradeToPassport) {
                            PassportEntry.setLocalPassportGray()
                        }
                        // The login info is saved through the controller before the success
                        // callback, in place of the bind and profile steps on the third-party
                        // path.
                        controller?.saveLoginInfo(info)
                        notifyLoginSuccess(callback, info)
                    }
                },
                { code: Int, msg: String ->
                    notifyLoginFail(
                        callback,
                        loginParam.loginType,
                        code,
                        msg
                    )
                })
        }
    }

}
