/*
 * Drives the login screen: the UI observes the LiveData fields, while the SMS, one-click carrier
 * and password entry points each build a request object and pass it to one shared login routine.
 * That routine shows loading, calls loginStart on the login service and runs a LoginTask on the IO
 * dispatcher. Protocol consent gates actions: an action requested before consent is stored and
 * runs once protocolCheck(true) arrives. Switching child fragments rebuilds the protocol lists.
 * The suspend wrappers call the repository on IO, passing a LiveStateHolder over showLoadingLive.
 */
package com.r2.diablo.sdk.passport.account.member.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.response.MtopResult2
import com.mobile.auth.gatewayauth.model.LoginPhoneInfo
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginByPasswordReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithAuthCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithSmsCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginByPasswordRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginWithAuthCodeRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginWithSmsCodeRespDTO
import com.r2.diablo.sdk.passport.account.member.config.AccountConfigFetch
import com.r2.diablo.sdk.passport.account.member.config.LicenseInfo
import com.r2.diablo.sdk.passport.account.member.repository.LoginRepository
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import com.r2.diablo.sdk.passport.account.member.service.MobileAuthService
import com.r2.diablo.sdk.passport.account.member.ui.LoginFragmentTag
import com.r2.diablo.sdk.unified_account.export.entity.LoginType as UnifiedLoginType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import login.model.LoginResult
import app.connect2.LiveStateHolder
import app.account.stats.PassportLogHelper
import app.tracking.EventLogBuilder

class MainLoginViewModel : ViewModel() {
    companion object {
        const val TAG = "MainLoginViewModel"

        /**
         * Passed as the timeout to prefetchNumber when getPhoneLoginMask starts a number prefetch.
         */
        const val PREFETCH_TIME_OUT = 3000
    }

    val loginPhoneInfoLive = MutableLiveData<LoginPhoneInfo>()
    val showChildFragmentLive = MutableLiveData<LoginFragmentTag>()
    val protocolLive = MutableLiveData<List<LicenseInfo>>()
    val mobileProtocolLive = MutableLiveData<List<LicenseInfo>>()
    val showProtocolDialogLive = MutableLiveData<Pair<Boolean, String>>()
    val showLoadingLive = MutableLiveData<Boolean>()
    val loginResultLive = MutableLiveData<LoginResult>()
    val showAreaCodeDialogLive = MutableLiveData<Boolean>()
    val areaCodeContentLive = MutableLiveData<Pair<String, String>>()

    var loginSceneType = 1

    internal val mainLoginService = MainLoginService.getInstance()
    internal val mobileAuthService = MobileAuthService.getInstance()

    /**
     * Consent flag: while it is false, protocolCheckAction stores the action instead of running
     * it.
     */
    internal var protocolCheck = false
    val loginRepository: LoginRepository by lazy { LoginRepository() }

    fun getProtocolCheck(): Boolean = protocolCheck

    /**
     * Holds at most one stored action, so a second protocolCheckAction before consent replaces the
     * first.
     */
    private var agreeProtocolAction: (() -> Unit)? = null
    /**
     * With check true and isRunAction true, the stored action runs once and is cleared so it
     * cannot repeat. With check false or isRunAction false, any stored action stays in place.
     */
    fun protocolCheck(check: Boolean, isRunAction: Boolean = true) {
        protocolCheck = check
        if (check && isRunAction) {
            agreeProtocolAction?.invoke()
            agreeProtocolAction = null
        }
    }

    /**
     * Without consent, asks the UI to show the protocol dialog with the pair (isShowMobileAuth,
     * loginType) and stores the action. With consent, runs the action at once.
     */
    fun protocolCheckAction(isShowMobileAuth: Boolean = true, loginType: String, action: () -> Unit) {
        if (!protocolCheck) {
            showProtocolDialogLive.value = Pair(isShowMobileAuth, loginType)
            agreeProtocolAction = action
        } else {
            action.invoke()
        }
    }

    fun showChildFragment(tag: LoginFragmentTag) {
        showChildFragmentLive.value = tag
        // The protocol lists depend on the tag, so they are rebuilt on every switch.
        refreshProtocol(tag)
    }

    private fun refreshProtocol(newTag: LoginFragmentTag) {
        val licenseList = AccountConfigFetch.instance.licenseList
        // Works on a copy, so adding the carrier entry leaves the config list untouched;
        // protocolLive gets that untouched list.
        val list = licenseList?.toMutableList()
        val value = loginPhoneInfoLive.value

        // the one-click login page also lists the carrier's protocol first
        if (newTag == LoginFragmentTag.MOBILE_AUTH_LOGIN && value != null && list != null) {
            val mobileLicense = LicenseInfo()
            mobileLicense.key = null
            mobileLicense.url = value.protocolUrl
            mobileLicense.showName = "《${value.protocolName}》"
            list.add(0, mobileLicense)
        }
        // For other tags, or when the phone info is null, this is the plain copy. It is null when
        // the config has no license list.
        mobileProtocolLive.value = list
        protocolLive.value = licenseList
    }

    fun showAreaCodeDialog(isShow: Boolean) {
        // postValue lets these be called from any thread; the value is delivered later on the main
        // thread.
        showAreaCodeDialogLive.postValue(isShow)
    }

    fun updateAreaCodeContent(pair: Pair<String, String>) {
        areaCodeContentLive.postValue(pair)
    }

    fun smsLogin(area: String, phone: String, code: String, sceneType: Int) {
        val dto = LoginWithSmsCodeReqDTO()
        dto.mobile = phone
        dto.smsCode = code
        // An empty area code becomes "86": smsLogin("", ...) sends areaCode "86". passwordLogin
        // passes the area code through unchanged.
        dto.areaCode = area.ifEmpty { "86" }
        val loginType = LoginType.PHONE_SMS
        login(loginType, dto, sceneType)
    }

    fun mobileAuthLogin(token: String, sceneType: Int) {
        val dto = LoginWithAuthCodeReqDTO()
        dto.authCode = token
        login(LoginType.MOBILE_AUTH, dto, sceneType)
    }

    fun passwordLogin(area: String, loginName: String, password: String, sceneType: Int) {
        val dto = LoginByPasswordReqDTO()
        dto.loginName = loginName
        dto.password = password
        dto.areaCode = area
        login(LoginType.PHONE_PASSWORD, dto, sceneType)
    }

    /**
     * Maps the app LoginType to a unified type and a log label. For example, PHONE_PASSWORD gives
     * UnifiedLoginType.PHONE_PASSWORD and "PASSWORD", and any other type gives AUTO_LOGIN and its
     * own type string.
     */
    private fun <Req> login(type: LoginType, dto: Req, sceneType: Int) {
        val unifiedLoginType = when (type) {
            LoginType.PHONE_SMS -> {
                UnifiedLoginType.PHONE_SMS
            }
            LoginType.MOBILE_AUTH -> {
                // Only the SIM and PASSWORD branches log login_begin here; the SMS branch logs
                // nothing.
                PassportLogHelper.createLog("login_begin", result = true, a1 = "SIM").commitWithTime()
                UnifiedLoginType.MOBILE_AUTH
            }
            LoginType.PHONE_PASSWORD -> {
                PassportLogHelper.createLog("login_begin", result = true, a1 = "PASSWORD").commitWithTime()
                UnifiedLoginType.PHONE_PASSWORD
            }
            else -> {
                UnifiedLoginType.AUTO_LOGIN
            }
        }
        val loginWay = when (type) {
            LoginType.PHONE_SMS -> {
                "SMS"
            }
            LoginType.MOBILE_AUTH -> {
                "SIM"
            }
            LoginType.PHONE_PASSWORD -> {
                "PASSWORD"
            }
            else -> {
                type.type
            }
        }
        // Loading is posted and loginStart is called on the caller's thread before the task is
        // launched.
        showLoading(true)
        mainLoginService.loginStart()
        viewModelScope.launch(Dispatchers.IO) {
            // The unified type is handed to LoginTask inside a Ref.ObjectRef holder rather than as
            // a plain value.
            val loginResType = kotlin.jvm.internal.Ref.ObjectRef<UnifiedLoginType>().apply { element = unifiedLoginType }
            LoginTask(this@MainLoginViewModel, type, dto, loginResType, loginWay, sceneType).run()
        }
    }

    fun showLoading(show: Boolean) {
        showLoadingLive.postValue(show)
    }

    /**
     * Sends one result event. On failure it adds error_msg and error_code; on success the map is
     * empty. Types other than the three listed leave param, key and action as empty strings.
     */
    fun loginBizLog(loginType: LoginType, result: Boolean, code: String = "", msg: String = "") {
        var param = ""
        var key = ""
        var action = ""
        when (loginType) {
            LoginType.MOBILE_AUTH -> {
                param = "oneclick"
                key = "input_panel"
                action = "result"
            }
            LoginType.PHONE_SMS -> {
                param = "phonecode"
                key = "input_panel"
                action = "result"
            }
            LoginType.PHONE_PASSWORD -> {
                param = "phoneword"
                key = "input_panel"
                action = "result"
            }
            else -> {}
        }
        EventLogBuilder.buildEvent(param, key, action, result = result).add(
                mutableMapOf<String, String>().apply {
                    if (!result) {
                        put("error_msg", msg)
                        put("error_code", code)
                    }
                })
                .commitToCustom()
    }

    suspend fun loginByMobileAuth(req: LoginWithAuthCodeReqDTO):
            MtopResult2<ClientResultDTO<LoginWithAuthCodeRespDTO>> {
        // The holder wraps showLoadingLive so the repository call can drive the loading indicator;
        // the same pattern repeats for SMS and password.
        val liveStateHolder = LiveStateHolder(showLoadingLive)
        return withContext(Dispatchers.IO) {
            return@withContext loginRepository.loginByMobileAuth(req, liveStateHolder)
        }
    }

    suspend fun loginByPhoneSms(req: LoginWithSmsCodeReqDTO):
            MtopResult2<ClientResultDTO<LoginWithSmsCodeRespDTO>> {
        val liveStateHolder = LiveStateHolder(showLoadingLive)
        return withContext(Dispatchers.IO) {
            return@withContext loginRepository.loginByPhoneSms(req, liveStateHolder)
        }
    }

    suspend fun loginByPassword(req: LoginByPasswordReqDTO):
            MtopResult2<ClientResultDTO<LoginByPasswordRespDTO>> {
        val liveStateHolder = LiveStateHolder(showLoadingLive)
        return withContext(Dispatchers.IO) {
            return@withContext loginRepository.loginByPassword(req, liveStateHolder)
        }
    }

    /**
     * When one-key login is unavailable, clears loginPhoneInfoLive and returns null. Otherwise it
     * starts an IO prefetch whose listener posts a new value later, and in the meantime it
     * publishes and returns what getLoginPhoneInfo gives now. It uses setValue, so it must be
     * called on the main thread.
     */
    fun getPhoneLoginMask(): LoginPhoneInfo? {
        if (!mobileAuthService.isOneKeyLoginAvailable()) {
            loginPhoneInfoLive.value = null
            return null
        }
        viewModelScope.launch(Dispatchers.IO) {
            mobileAuthService.prefetchNumber(PREFETCH_TIME_OUT, PhoneLoginMaskListener(this@MainLoginViewModel))
        }
        return mobileAuthService.getLoginPhoneInfo().apply { loginPhoneInfoLive.value = this }
    }

}
