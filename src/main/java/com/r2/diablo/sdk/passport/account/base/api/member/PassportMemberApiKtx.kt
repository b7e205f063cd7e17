/*
 * Declares the login-namespace remote calls as suspend functions, each bound to one
 * mtop.ieu.member.passport.login API string by @MtopApi and tagged @Named("1.0"). Every method
 * takes a single nullable MtopApiRequestObject around its request DTO, marked @RequestDo, and
 * returns MtopResult over ClientResultDTO. logout is the only call whose payload is a plain
 * Boolean rather than a response DTO. sendSmsCode takes its response class from a different
 * package than the other login responses, and it is distinct from the security-namespace
 * sendSmsCode. The interface holds no state, and nothing in it enforces an order of calls. The doc
 * comments describe getMiniProgramAuthInfo as fetching parameters needed for mini-program login,
 * and autoLoginByCode as using the code returned after a third-party login.
 */
package com.r2.diablo.sdk.passport.account.base.api.member

import com.r2.diablo.sdk.passport.account.api.dto.request.login.AutoLoginByCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.AutoLoginByOldSessionReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.AutoLoginReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.ChangeLoginReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.ConnectLoginReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.GetConnectCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.GetLoginCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.GetMiniProgramAuthInfoReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.GetThirdPartyAuthInfoReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginByPasswordReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithAlipayMiniProgramReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithAuthCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithSmsCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithThirdPartyByPasswordReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithThirdPartyReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithWechatMiniProgramReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LogoutReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.SendSmsCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.VerifyLoginOAuthCodeReq
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.AutoLoginByCodeRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.AutoLoginByOldSessionRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.AutoLoginRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.ChangeLoginRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.ConnectLoginRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.GetConnectCodeRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.GetLoginCodeRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.GetMiniProgramAuthInfoRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.GetThirdPartyAuthInfoRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginByPasswordRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginWithAlipayMiniProgramRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginWithAuthCodeRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginWithSmsCodeRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginWithThirdPartyByPasswordRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginWithThirdPartyRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginWithWechatMiniProgramRespDTO
import cn.brivovia.accountsdk.core.network.bean.response.SendSmsCodeRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.VerifyLoginOAuthCodeResp
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import app.api.response.MtopResult2 as MtopResult
import app.marker.Named
import mtop.annotation.MtopApi
import mtop.param.RequestDo

/**
 * 功能说明：登录的相关mtop请求
 */
interface PassportMemberApiKtx {


    /********************登录相关********************/
    /**
     * 修改登录状态的标志
     */
    @MtopApi("mtop.ieu.member.passport.login.changeLogin")
    @Named("1.0")
    suspend fun changeLogin(@RequestDo requestDTO: MtopApiRequestObject<ChangeLoginReqDTO>?): MtopResult<ClientResultDTO<ChangeLoginRespDTO>>

    /**
     * 密码登录
     * <p>
     * requestDTO：LoginByPasswordReqDTO
     *
     */
    @MtopApi("mtop.ieu.member.passport.login.loginByPassword")
    @Named("1.0")
    suspend fun loginByPassword(@RequestDo requestDTO: MtopApiRequestObject<LoginByPasswordReqDTO>?): MtopResult<ClientResultDTO<LoginByPasswordRespDTO>>

    /**
     * 与第三方账号互联的登录
     * <p>
     * requestDTO：ConnectLoginReqDTO 与第三方账号互联登录
     *
     */
    @MtopApi("mtop.ieu.member.passport.login.connectLogin")
    @Named("1.0")
    suspend fun connectLogin(@RequestDo requestDTO: MtopApiRequestObject<ConnectLoginReqDTO>?): MtopResult<ClientResultDTO<ConnectLoginRespDTO>>

    /**
     * 第三方登录
     * <p>
     * requestDTO：LoginWithThirdPartyReqDTO 第三方登录
     *
     */
    @MtopApi("mtop.ieu.member.passport.login.loginWithThirdParty")
    @Named("1.0")
    suspend fun loginWithThirdParty(@RequestDo requestDTO: MtopApiRequestObject<LoginWithThirdPartyReqDTO>?): MtopResult<ClientResultDTO<LoginWithThirdPartyRespDTO>>

    /**
     * 第三方用户名密码登录
     * <p>
     * requestDTO：LoginWithThirdPartyByPasswordReqDTO 第三方用户名密码登录
     *
     */
    @MtopApi("mtop.ieu.member.passport.login.loginWithThirdPartyByPassword")
    @Named("1.0")
    suspend fun loginWithThirdPartyByPassword(@RequestDo requestDTO: MtopApiRequestObject<LoginWithThirdPartyByPasswordReqDTO>?): MtopResult<ClientResultDTO<LoginWithThirdPartyByPasswordRespDTO>>

    /**
     * 使用短信验证码方式登录
     * <p>
     * requestDTO：LoginWithSmsCodeReqDTO 使用短信验证码方式登录
     *
     */
    @MtopApi("mtop.ieu.member.passport.login.loginWithSmsCode")
    @Named("1.0")
    suspend fun loginWithSmsCode(@RequestDo requestDTO: MtopApiRequestObject<LoginWithSmsCodeReqDTO>?): MtopResult<ClientResultDTO<LoginWithSmsCodeRespDTO>>

    /**
     * 微信小程序登录
     * <p>
     * requestDTO：LoginWithWechatMiniProgramReqDTO
     *
     */
    @MtopApi("mtop.ieu.member.passport.login.loginWithWechatMiniProgram")
    @Named("1.0")
    suspend fun loginWithWechatMiniProgram(@RequestDo requestDTO: MtopApiRequestObject<LoginWithWechatMiniProgramReqDTO>?): MtopResult<ClientResultDTO<LoginWithWechatMiniProgramRespDTO>>

    /**
     * 获取小程序登录需要的参数
     * <p>
     * requestDTO：GetMiniProgramAuthInfoReqDTO
     *
     */
    @MtopApi("mtop.ieu.member.passport.login.getMiniProgramAuthInfo")
    @Named("1.0")
    suspend fun getMiniProgramAuthInfo(@RequestDo requestDTO: MtopApiRequestObject<GetMiniProgramAuthInfoReqDTO>?): MtopResult<ClientResultDTO<GetMiniProgramAuthInfoRespDTO>>

    /**
     * 获取第三方授权登录信息
     * <p>
     * requestDTO：GetThirdPartyAuthInfoReqDTO
     *
     */
    @MtopApi("mtop.ieu.member.passport.login.getThirdPartyAuthInfo")
    @Named("1.0")
    suspend fun getThirdPartyAuthInfo(@RequestDo requestDTO: MtopApiRequestObject<GetThirdPartyAuthInfoReqDTO>?): MtopResult<ClientResultDTO<GetThirdPartyAuthInfoRespDTO>>

    /**
     * 发送登录验证码
     * <p>
     * requestDTO：SendSmsCodeReqDTO 发送短信验证码的请求参数
     *
     */
    @MtopApi("mtop.ieu.member.passport.login.sendSmsCode")
    @Named("1.0")
    suspend fun sendSmsCode(@RequestDo requestDTO: MtopApiRequestObject<SendSmsCodeReqDTO>?): MtopResult<ClientResultDTO<SendSmsCodeRespDTO>>


    /**
     * 使用支付宝小程序进行授权登录
     * <p>
     * requestDTO：LoginWithAlipayMiniProgramReqDTO
     *
     */
    @MtopApi("mtop.ieu.member.passport.login.loginWithAlipayMiniProgram")
    @Named("1.0")
    suspend fun loginWithAlipayMiniProgram(@RequestDo requestDTO: MtopApiRequestObject<LoginWithAlipayMiniProgramReqDTO>?): MtopResult<ClientResultDTO<LoginWithAlipayMiniProgramRespDTO>>

    /**
     * 自动登录(会话sessionId保持登录状态)
     * <p>
     * requestDTO：AutoLoginReqDTO 自动登录的请求参数
     *
     * @return n账号服务的响应结果，这里将自动登录的结果DTO信息直接封装返回
     */
    @MtopApi("mtop.ieu.member.passport.login.autoLogin")
    @Named("1.0")
    suspend fun autoLogin(@RequestDo requestDTO: MtopApiRequestObject<AutoLoginReqDTO>?): MtopResult<ClientResultDTO<AutoLoginRespDTO>>


    /**
     * 根据旧的sessionId自动登录
     * <p>
     * requestDTO：AutoLoginByOldSessionReqDTO 根据旧的sessionId进行自动登录
     *
     * @return n账号服务的响应结果 这里将自动登录的结果DTO信息直接封装返回
     */
    @MtopApi("mtop.ieu.member.passport.login.autoLoginByOldSessionId")
    @Named("1.0")
    suspend fun autoLoginByOldSessionId(@RequestDo requestDTO: MtopApiRequestObject<AutoLoginByOldSessionReqDTO>?): MtopResult<ClientResultDTO<AutoLoginByOldSessionRespDTO>>


    /**
     * 校验第三方登录的code码，然后获取n账号的登录信息
     * <p>
     * requestDTO：AutoLoginByCodeReqDTO 第三方登录完成之后，根据返回的code码获取n账号的登录信息
     *
     * @return n账号服务的响应结果，这里将校验code码的结果DTO信息直接封装返回
     */
    @MtopApi("mtop.ieu.member.passport.login.autoLoginByCode")
    @Named("1.0")
    suspend fun autoLoginByCode(@RequestDo requestDTO: MtopApiRequestObject<AutoLoginByCodeReqDTO>?): MtopResult<ClientResultDTO<AutoLoginByCodeRespDTO>>

    /**
     * 通用登出接口
     *
     * @return n账号服务的响应结果
     */
    @MtopApi("mtop.ieu.member.passport.login.logout")
    @Named("1.0")
    suspend fun logout(@RequestDo logoutReqDTO: MtopApiRequestObject<LogoutReqDTO>?): MtopResult<ClientResultDTO<Boolean>>

    /**
     * 统一OAuth授权登录
     *
     */
    @MtopApi("mtop.ieu.member.passport.login.getLoginCode")
    @Named("1.0")
    suspend fun getLoginCode(@RequestDo requestDTO: MtopApiRequestObject<GetLoginCodeReqDTO>?): MtopResult<ClientResultDTO<GetLoginCodeRespDTO>>

    /**
     * Requests a connect code under its own API name, login.getConnectCode, not getLoginCode's.
     * Both the wrapper and the inner GetConnectCodeReqDTO may be null in the signature. The result
     * is nullable at two levels, like every call here.
     */
    @MtopApi("mtop.ieu.member.passport.login.getConnectCode")
    @Named("1.0")
    suspend fun getConnectCode(@RequestDo requestDTO: MtopApiRequestObject<GetConnectCodeReqDTO>?): MtopResult<ClientResultDTO<GetConnectCodeRespDTO>>

    /**
     * Sends a LoginWithAuthCodeReqDTO to login.loginWithAuthCode and yields a
     * LoginWithAuthCodeRespDTO payload. autoLoginByCode and verifyLoginOAuthCode also deal in
     * codes, but each uses its own API name and DTO pair. Nothing in this interface links these
     * calls or getLoginCode, so which code each one accepts is set only by its request DTO and the
     * server behind its API name.
     */
    @MtopApi("mtop.ieu.member.passport.login.loginWithAuthCode")
    @Named("1.0")
    suspend fun loginWithAuthCode(@RequestDo requestDTO: MtopApiRequestObject<LoginWithAuthCodeReqDTO>?): MtopResult<ClientResultDTO<LoginWithAuthCodeRespDTO>>

    /**
     * 校验登录 code
     *
     */
    @MtopApi("mtop.ieu.member.passport.login.verifyLoginOAuthCode")
    @Named("1.0")
    suspend fun verifyLoginOAuthCode(@RequestDo requestDTO: MtopApiRequestObject<VerifyLoginOAuthCodeReq>?): MtopResult<ClientResultDTO<VerifyLoginOAuthCodeResp>>
}
