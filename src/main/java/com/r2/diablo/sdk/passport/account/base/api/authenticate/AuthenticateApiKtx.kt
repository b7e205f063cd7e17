/*
 * Declares the security-namespace remote calls for authorization URLs, real-person verification,
 * page config and SMS codes as suspend functions, so callers must run them from a coroutine or
 * another suspend function. Each method is bound to one API string by @MtopApi, carries
 * @Named("1.0"), and marks its single argument with @RequestDo. Each returns MtopResult (an import
 * alias of MtopResult2) wrapping ClientResultDTO around the response payload. The interface holds
 * no state. In the Alipay flow the result lookup is keyed by a token, so
 * getAlipayRealPersonVerifyToken comes before getAlipayRealPersonVerifyResult.
 */
package com.r2.diablo.sdk.passport.account.base.api.authenticate

import com.r2.diablo.sdk.passport.account.api.dto.request.authenticate.FindMobileDownAuthenticatePageConfigReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.authenticate.GetAlipayRealPersonVerifyResultReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.authenticate.GetCommonAuthUrlReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.authenticate.GetFastRealPersonVerifyTokenReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.authenticate.GetMobileAuthUrlReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.authenticate.GetVerifyTokenForAlipayReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.authenticate.SendSmsCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.authenticate.SmsCodeCommitReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.innerauth.GetAuthTokenReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.LogRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.authenticate.FastRealPersonVerifyTokenRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.authenticate.GetAlipayRealPersonVerifyResultRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.authenticate.GetCommonAuthUrlRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.authenticate.GetMobileAuthUrlRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.authenticate.GetVerifyTokenForAlipayRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.authenticate.MobileDownAuthenticatePageConfigRespDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import app.api.response.MtopResult2 as MtopResult
import app.share.user.UserProfile2 as UserProfile
import app.marker.Named
import mtop.annotation.MtopApi
import mtop.param.RequestDo

/**
 * The argument shapes differ between methods: most take a nullable MtopApiRequestObject around the
 * request DTO, getAlipayRealPersonVerifyToken takes its GetVerifyTokenForAlipayReqDTO bare, and
 * getAuthToken takes a non-null wrapper whose inner DTO may be null. sendSmsCode here uses the
 * authenticate SendSmsCodeReqDTO and returns LogRespDTO. That sets it apart from the same-named
 * login call in PassportMemberApiKtx, which uses another request class and returns
 * SendSmsCodeRespDTO, so check the imports before changing either one.
 */
interface AuthenticateApiKtx {

    /**
     * 获取通用授权的URL
     * <p>
     * requestDTO: GetCommonAuthUrlReqDTO 请求参数类
     *
     */
    @MtopApi("mtop.ieu.member.passport.security.getCommonAuthUrl")
    @Named("1.0")
    suspend fun getCommonAuthUrl(@RequestDo requestDTO: MtopApiRequestObject<GetCommonAuthUrlReqDTO>?): MtopResult<ClientResultDTO<GetCommonAuthUrlRespDTO>>


    /**
     * 支付宝实人认证完成之后，根据token获取支付宝实人认证的结果
     * <p>
     * requestDTO: GetAlipayRealPersonVerifyResultReqDTO 请求参数类
     *
     */
    @MtopApi("mtop.ieu.member.passport.security.getAlipayRealPersonVerifyResult")
    @Named("1.0")
    suspend fun getAlipayRealPersonVerifyResult(@RequestDo requestDTO: MtopApiRequestObject<GetAlipayRealPersonVerifyResultReqDTO>?): MtopResult<ClientResultDTO<GetAlipayRealPersonVerifyResultRespDTO>>

    /**
     * 获取支付宝实人认证的token
     */
    @MtopApi("mtop.ieu.member.passport.security.getAlipayRealPersonVerifyToken")
    @Named("1.0")
    suspend fun getAlipayRealPersonVerifyToken(@RequestDo requestDTO: GetVerifyTokenForAlipayReqDTO?): MtopResult<ClientResultDTO<GetVerifyTokenForAlipayRespDTO>>

    /**
     * 根据服务端的配置信息，获取手机认证页面的配置参数
     * <p>
     * requestDTO: FindMobileDownAuthenticatePageConfigReqDTO 请求参数类
     *
     */
    @MtopApi("mtop.ieu.member.passport.security.findAuthenticatePageConfig")
    @Named("1.0")
    suspend fun findAuthenticatePageConfig(@RequestDo requestDTO: MtopApiRequestObject<FindMobileDownAuthenticatePageConfigReqDTO>?): MtopResult<ClientResultDTO<MobileDownAuthenticatePageConfigRespDTO>>

    /**
     * 快捷实名认证
     */
    @MtopApi("mtop.ieu.member.passport.security.getFastRealPersonVerifyToken")
    @Named("1.0")
    suspend fun getFastRealPersonVerifyToken(@RequestDo requestDTO: MtopApiRequestObject<GetFastRealPersonVerifyTokenReqDTO>?): MtopResult<ClientResultDTO<FastRealPersonVerifyTokenRespDTO>>

    /**
     * Posts an SmsCodeCommitReqDTO to security.smsCodeCommit. Its payload type, LogRespDTO, is the
     * same one that sendSmsCode below and the client log upload return, so one handler for that
     * type covers all three results.
     */
    @MtopApi("mtop.ieu.member.passport.security.smsCodeCommit")
    @Named("1.0")
    suspend fun smsCodeCommit(@RequestDo smsCodeCommitReqDTO: MtopApiRequestObject<SmsCodeCommitReqDTO>?): MtopResult<ClientResultDTO<LogRespDTO>>

    /**
     * 获取手机授权的URL
     * <p>
     * requestDTO: GetMobileAuthUrlReqDTO 请求参数类
     *
     */
    @MtopApi("mtop.ieu.member.passport.security.getMobileAuthUrl")
    @Named("1.0")
    suspend fun getMobileAuthUrl(@RequestDo requestDTO: MtopApiRequestObject<GetMobileAuthUrlReqDTO>?): MtopResult<ClientResultDTO<GetMobileAuthUrlRespDTO>>


    /**
     * 发送验证码短信服务
     * <p>
     * requestDTO: SendSmsCodeReqDTO 请求参数实体类
     *
     */
    @MtopApi("mtop.ieu.member.passport.security.sendSmsCode")
    @Named("1.0")
    suspend fun sendSmsCode(@RequestDo requestDTO: MtopApiRequestObject<SendSmsCodeReqDTO>?): MtopResult<ClientResultDTO<LogRespDTO>>

    /**
     * 获取登录授权信息
     */
    @MtopApi("mtop.xxx.xxx.xxx.xxx.getAuthToken")
    @Named("1.0")
    suspend fun getAuthToken(@RequestDo requestDTO: MtopApiRequestObject<GetAuthTokenReqDTO?>): MtopResult<ClientResultDTO<UserProfile>>
}
