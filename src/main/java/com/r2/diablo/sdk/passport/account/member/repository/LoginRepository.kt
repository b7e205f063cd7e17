/*
 * Sends the passport login, logout, SMS-code and app config requests, each as a suspend method
 * that wraps a request DTO in an MtopApiRequestObject and returns the MtopResult2 from the API
 * service unchanged. Login, logout and SMS calls go to the member API service, while init and area
 * config go to the config API service. Both services are fetched lazily, so nothing is requested
 * from PassportApis until a method first needs it. The three login-page methods route through
 * safeApiCall with a LiveStateHolder and replace a null outcome with an ERR_CODE_EXP error, so
 * their callers always get a non-null result.
 */
package com.r2.diablo.sdk.passport.account.member.repository

import app.api.PassportApis
import com.r2.diablo.sdk.passport.account.api.dto.request.config.AppAreaConfigReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.config.AppInitConfigReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.AutoLoginByCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.AutoLoginByOldSessionReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.AutoLoginReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.ChangeLoginReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginByPasswordReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithAuthCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithSmsCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LogoutReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.SendSmsCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.config.AppAreaConfigRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.config.AppInitConfigRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.AutoLoginByCodeRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.AutoLoginByOldSessionRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.AutoLoginRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.ChangeLoginRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginByPasswordRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginWithAuthCodeRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginWithSmsCodeRespDTO
import cn.brivovia.accountsdk.core.network.bean.response.SendSmsCodeRespDTO
import com.r2.diablo.sdk.passport.account.base.api.init.PassportConfigApiKtx
import com.r2.diablo.sdk.passport.account.base.api.member.PassportMemberApiKtx
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import app.api.response.MtopResult2
import app.connect2.LiveStateHolder
import com.r2.diablo.sdk.passport.account.member.service.safeApiCall

class LoginRepository {

    /**
     * Obtained from PassportApis on first access only; Kotlin's default lazy is synchronized, so
     * concurrent first calls share one instance.
     */
    private val mLoginApiService: PassportMemberApiKtx by lazy {
        PassportApis.getPassportMemberApiKtx()
    }

    private val mConfigApiService: PassportConfigApiKtx by lazy {
        PassportApis.getPassportConfigApiKtx()
    }

    /**
     * Every config call goes through this getter, so the config service source can be changed here
     * alone.
     */
    private fun getConfigApi(): PassportConfigApiKtx = mConfigApiService

    /**
     * Every member call goes through this getter rather than reading the field directly.
     */
    private fun getLoginApi(): PassportMemberApiKtx = mLoginApiService

    /**
     * Takes no input and sends a default AppInitConfigReqDTO.
     */
    suspend fun queryAppInitConfig2(): MtopResult2<ClientResultDTO<AppInitConfigRespDTO>> {
        val mtopApiRequestObject = MtopApiRequestObject(AppInitConfigReqDTO())
        return getConfigApi().queryAppInitConfig(mtopApiRequestObject)
    }

    suspend fun autoLogin2(autoLoginReqDTO: AutoLoginReqDTO): MtopResult2<ClientResultDTO<AutoLoginRespDTO>> =
        getLoginApi().autoLogin(MtopApiRequestObject(autoLoginReqDTO))

    /**
     * Unlike its siblings, this takes a request the caller has already wrapped in
     * MtopApiRequestObject and forwards it as is.
     */
    suspend fun autoLoginByCode2(reqDTO: MtopApiRequestObject<AutoLoginByCodeReqDTO>): MtopResult2<ClientResultDTO<AutoLoginByCodeRespDTO>> =
        getLoginApi().autoLoginByCode(reqDTO)

    /**
     * Goes to the autoLoginByOldSessionId endpoint of the member service.
     */
    suspend fun autoLoginByOldSession(req: AutoLoginByOldSessionReqDTO): MtopResult2<ClientResultDTO<AutoLoginByOldSessionRespDTO>> {
        val mtopApiRequestObject = MtopApiRequestObject(req)
        return getLoginApi().autoLoginByOldSessionId(mtopApiRequestObject)
    }

    suspend fun changeLogin2(reqDTO: ChangeLoginReqDTO): MtopResult2<ClientResultDTO<ChangeLoginRespDTO>> =
        getLoginApi().changeLogin(MtopApiRequestObject(reqDTO))

    suspend fun loginWithAuthCode2(req: LoginWithAuthCodeReqDTO): MtopResult2<ClientResultDTO<LoginWithAuthCodeRespDTO>> =
        getLoginApi().loginWithAuthCode(MtopApiRequestObject(req))

    suspend fun loginByPassword2(reqDTO: LoginByPasswordReqDTO): MtopResult2<ClientResultDTO<LoginByPasswordRespDTO>> =
        getLoginApi().loginByPassword(MtopApiRequestObject(reqDTO))

    suspend fun loginWithSmsCode2(req: LoginWithSmsCodeReqDTO): MtopResult2<ClientResultDTO<LoginWithSmsCodeRespDTO>> =
        getLoginApi().loginWithSmsCode(MtopApiRequestObject(req))

    /**
     * The login page's calls: [safeExt] is the page's loading state, and a call that throws comes
     * back as an error result instead of an exception.
     */
    suspend fun loginByMobileAuth(req: LoginWithAuthCodeReqDTO, safeExt: LiveStateHolder?): MtopResult2<ClientResultDTO<LoginWithAuthCodeRespDTO>> =
        safeApiCall(req, safeExt) { loginWithAuthCode2(req) } ?: MtopResult2.error(MtopResult2.ERR_CODE_EXP, "login request failed")

    /**
     * SMS counterpart of loginByMobileAuth; a null from safeApiCall becomes an ERR_CODE_EXP error
     * carrying the message "login request failed".
     */
    suspend fun loginByPhoneSms(req: LoginWithSmsCodeReqDTO, safeExt: LiveStateHolder?): MtopResult2<ClientResultDTO<LoginWithSmsCodeRespDTO>> =
        safeApiCall(req, safeExt) { loginWithSmsCode2(req) } ?: MtopResult2.error(MtopResult2.ERR_CODE_EXP, "login request failed")

    /**
     * Differs from loginByPassword2 in that it goes through safeApiCall with the page state and
     * never returns null.
     */
    suspend fun loginByPassword(req: LoginByPasswordReqDTO, safeExt: LiveStateHolder?): MtopResult2<ClientResultDTO<LoginByPasswordRespDTO>> =
        safeApiCall(req, safeExt) { loginByPassword2(req) } ?: MtopResult2.error(MtopResult2.ERR_CODE_EXP, "login request failed")

    /**
     * The isActive flag is copied into a fresh LogoutReqDTO; the payload of the result is a
     * Boolean.
     */
    suspend fun logout(isActive: Boolean): MtopResult2<ClientResultDTO<Boolean>> =
        getLoginApi().logout(MtopApiRequestObject(LogoutReqDTO().apply {
            this.isActive = isActive
        }))

    /**
     * Sends a default AppAreaConfigReqDTO to the config service's area-code endpoint.
     */
    suspend fun queryAppAreaConfig(): MtopResult2<ClientResultDTO<AppAreaConfigRespDTO>> =
        getConfigApi().queryAppAreaCodeConfig(MtopApiRequestObject(AppAreaConfigReqDTO()))

    /**
     * The mobile number is passed on unchanged. For example, area "" sends areaCode "86", while
     * "852" is sent as "852". Only an empty string triggers the fallback, so " " is sent
     * unchanged.
     */
    suspend fun sendSmsCode2(
        mobile: String,
        area: String
    ): MtopResult2<ClientResultDTO<SendSmsCodeRespDTO>> =
        getLoginApi().sendSmsCode(MtopApiRequestObject(SendSmsCodeReqDTO().apply {
            this.mobile = mobile
            // An empty area code falls back to "86"
            this.areaCode = area.ifEmpty { "86" }
        }))
}
