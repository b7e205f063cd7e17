/*
 * Declares the client-side contract for identity verification calls: authentication URLs,
 * real-person verification tokens and results, sending and committing SMS codes, an auth token
 * lookup, and page configuration. Each method binds one remote API name through @MtopApi and
 * carries @Named("1.0"). Each takes its request DTO wrapped in MtopApiRequestObject and marked
 * @RequestDo. Each returns a Call whose payload is nested three deep: MtopApiResponseObject, then
 * ClientResultDTO, then the endpoint's own response type. The interface holds no state and its
 * signatures impose no order between calls, so any sequencing between them is outside this type.
 */
package com.r2.diablo.sdk.passport.account.base.api.authenticate;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.sdk.passport.account.api.dto.request.authenticate.FindMobileDownAuthenticatePageConfigReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.authenticate.GetAlipayRealPersonVerifyResultReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.authenticate.GetCommonAuthUrlReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.authenticate.GetFastRealPersonVerifyTokenReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.authenticate.GetMobileAuthUrlReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.authenticate.GetVerifyTokenForAlipayReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.authenticate.SendSmsCodeReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.authenticate.SmsCodeCommitReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.innerauth.GetAuthTokenReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.LogRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.authenticate.FastRealPersonVerifyTokenRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.authenticate.GetAlipayRealPersonVerifyResultRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.authenticate.GetCommonAuthUrlRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.authenticate.GetMobileAuthUrlRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.authenticate.GetVerifyTokenForAlipayRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.authenticate.MobileDownAuthenticatePageConfigRespDTO;
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject;
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiResponseObject;

import app.share.user.UserProfile2;

import app.marker.Named;
import mtop.annotation.MtopApi;
import mtop.param.RequestDo;



public interface AuthenticateApi {

    /**
     * 获取通用身份认证跳转地址
     */
    @MtopApi("mtop.ieu.member.passport.security.getCommonAuthUrl")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<GetCommonAuthUrlRespDTO>>> getCommonAuthUrl(
            @RequestDo MtopApiRequestObject<GetCommonAuthUrlReqDTO> getCommonAuthUrlMtopApiRequestObject);

    /**
     * 换取支付宝实名校验结果
     */
    @MtopApi("mtop.ieu.member.passport.security.getAlipayRealPersonVerifyResult")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<GetAlipayRealPersonVerifyResultRespDTO>>> getAlipayRealPersonVerifyResult(
            @RequestDo MtopApiRequestObject<GetAlipayRealPersonVerifyResultReqDTO> getResultFromAlipayMtopApiRequestObject);

    /**
     * 获取支付宝实名校验token
     */
    @MtopApi("mtop.ieu.member.passport.security.getAlipayRealPersonVerifyToken")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<GetVerifyTokenForAlipayRespDTO>>> getAlipayRealPersonVerifyToken(
            @RequestDo MtopApiRequestObject<GetVerifyTokenForAlipayReqDTO> getTokenForAlipayMtopApiRequestObject);

    /**
     * 获取快速身份验证token
     */
    @MtopApi("mtop.ieu.member.passport.security.getFastRealPersonVerifyToken")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<FastRealPersonVerifyTokenRespDTO>>> getFastRealPersonVerifyToken(
            @RequestDo MtopApiRequestObject<GetFastRealPersonVerifyTokenReqDTO> getTokenForSupportMtopApiRequestObject);

    /**
     * getAuthToken stands apart from the rest of this interface. Its API string is outside the
     * ieu.member.passport.security prefix that every other method here uses. Its request DTO comes
     * from the innerauth package, not the authenticate one. Its payload is UserProfile2 rather
     * than an authenticate response DTO, so callers unwrap the two envelopes down to a user
     * profile object. It also has no doc comment, so the API name is the only description of what
     * it returns.
     */
    @MtopApi("mtop.xxx.xxx.xxx.xxx.getAuthToken")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<UserProfile2>>> getAuthToken(
            @RequestDo MtopApiRequestObject<GetAuthTokenReqDTO> getAuthTokenMTOPApiRequestObject);

    /**
     * 获取移动端认证地址
     */
    @MtopApi("mtop.ieu.member.passport.security.getMobileAuthUrl")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<GetMobileAuthUrlRespDTO>>> getMobileAuthUrl(
            @RequestDo MtopApiRequestObject<GetMobileAuthUrlReqDTO> getMobileAuthUrl);

    /**
     * 提交验证码
     */
    @MtopApi("mtop.ieu.member.passport.security.smsCodeCommit")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<LogRespDTO>>> smsCodeCommit(
            @RequestDo MtopApiRequestObject<SmsCodeCommitReqDTO> smsCodeCommitReq);

    /**
     * 发送短信验证码
     */
    @MtopApi("mtop.ieu.member.passport.security.sendSmsCode")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<LogRespDTO>>> sendSmsCode(
            @RequestDo MtopApiRequestObject<SendSmsCodeReqDTO> sendSmsCodeReq);

    /**
     * 获取移动端身份认证页面的配置信息
     */
    @MtopApi("mtop.ieu.member.passport.security.findAuthenticatePageConfig")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<MobileDownAuthenticatePageConfigRespDTO>>> findAuthenticatePageConfig(
            @RequestDo MtopApiRequestObject<FindMobileDownAuthenticatePageConfigReqDTO> mtopApiRequestObject);

}
