/*
 * Declares the login-related remote calls: password, SMS code, auth code, OAuth code verification,
 * automatic login, third-party and mini program sign-in, connect codes, and logout. Every method
 * has one shape: an @MtopApi name, @Named("1.0"), a single request DTO wrapped in
 * MtopApiRequestObject and marked @RequestDo, and a Call typed to MtopApiResponseObject around
 * ClientResultDTO around the endpoint's payload. The interface keeps no state and does not tie
 * paired calls together. For example, sendSmsCode and loginWithSmsCode take unrelated request
 * types.
 */
package com.r2.diablo.sdk.passport.account.base.api.member;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.sdk.passport.account.api.dto.request.login.AutoLoginByCodeReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.login.AutoLoginReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.login.ConnectLoginReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.login.GetConnectCodeReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.login.GetLoginCodeReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.login.GetMiniProgramAuthInfoReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.login.GetThirdPartyAuthInfoReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginByPasswordReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithAlipayMiniProgramReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithAuthCodeReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithSmsCodeReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithThirdPartyByPasswordReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithThirdPartyReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithWechatMiniProgramReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LogoutReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.login.SendSmsCodeReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.login.VerifyLoginOAuthCodeReq;
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.login.AutoLoginByCodeRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.login.AutoLoginRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.login.ConnectLoginRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.login.GetConnectCodeRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.login.GetLoginCodeRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.login.GetMiniProgramAuthInfoRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.login.GetThirdPartyAuthInfoRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginByPasswordRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginWithAlipayMiniProgramRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginWithAuthCodeRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginWithSmsCodeRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginWithThirdPartyByPasswordRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginWithThirdPartyRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginWithWechatMiniProgramRespDTO;
import cn.brivovia.accountsdk.core.network.bean.response.SendSmsCodeRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.login.VerifyLoginOAuthCodeResp;
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject;
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiResponseObject;

import app.marker.Named;
import mtop.annotation.MtopApi;
import mtop.param.RequestDo;



/**
 * Most API strings here sit under passport.login, and their last segment repeats the Java method
 * name. logout is the exception in prefix: it lives under passport.client, like the log upload
 * call. Payloads are mostly DTO-suffixed classes from the response.login package. sendSmsCode's
 * response type, however, is imported from a separate network bean package, and logout answers
 * with a plain Boolean inside ClientResultDTO rather than a DTO.
 */
public interface PassportMemberApi {
    /**
     * 处理通用登录
     */
    @MtopApi("mtop.ieu.member.passport.login.loginByPassword")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<LoginByPasswordRespDTO>>> loginByPassword(@RequestDo MtopApiRequestObject<LoginByPasswordReqDTO> loginByPasswordMtopApiRequestObject);

    /**
     * verifyLoginOAuthCode uses request and response classes named VerifyLoginOAuthCodeReq and
     * VerifyLoginOAuthCodeResp, without the DTO suffix used everywhere else in this interface.
     * Look for those exact names when editing its payloads or imports. It carries no doc comment,
     * so its API name is the only description.
     */
    @MtopApi("mtop.ieu.member.passport.login.verifyLoginOAuthCode")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<VerifyLoginOAuthCodeResp>>> verifyLoginOAuthCode(@RequestDo MtopApiRequestObject<VerifyLoginOAuthCodeReq> verifyLoginOAuthCodeReqMtopApiRequestObject);

    /**
     * 自动登录
     */
    @MtopApi("mtop.ieu.member.passport.login.autoLogin")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<AutoLoginRespDTO>>> autoLogin(@RequestDo MtopApiRequestObject<AutoLoginReqDTO> autoLoginMtopApiRequestObject);

    /**
     * 通过code自动登录
     */
    @MtopApi("mtop.ieu.member.passport.login.autoLoginByCode")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<AutoLoginByCodeRespDTO>>> autoLoginByCode(@RequestDo MtopApiRequestObject<AutoLoginByCodeReqDTO> autoLoginByCodeMtopApiRequestObject);

    /**
     * getMiniProgramAuthInfo is one call with one request type covering mini program auth
     * information. Logins, by contrast, are split into loginWithAlipayMiniProgram and
     * loginWithWechatMiniProgram, each with its own request and response types. Any distinction
     * between platforms for this call therefore has to travel inside GetMiniProgramAuthInfoReqDTO.
     */
    @MtopApi("mtop.ieu.member.passport.login.getMiniProgramAuthInfo")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<GetMiniProgramAuthInfoRespDTO>>> getMiniProgramAuthInfo(@RequestDo MtopApiRequestObject<GetMiniProgramAuthInfoReqDTO> getMiniProgramAuthInfoMtopApiRequestObject);

    @MtopApi("mtop.ieu.member.passport.login.loginWithAlipayMiniProgram")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<LoginWithAlipayMiniProgramRespDTO>>> loginWithAlipayMiniProgram(@RequestDo MtopApiRequestObject<LoginWithAlipayMiniProgramReqDTO> loginWithAlipayMiniProgramMtopApiRequestObject);

    /**
     * Nothing here links getLoginCode to autoLoginByCode, loginWithAuthCode or connectLogin, which
     * also deal in codes. Each takes its own request type, so any code moves between these calls
     * only through code outside this interface.
     */
    @MtopApi("mtop.ieu.member.passport.login.getLoginCode")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<GetLoginCodeRespDTO>>> getLoginCode(@RequestDo MtopApiRequestObject<GetLoginCodeReqDTO> getLoginCodeMtopApiRequestObject);

    /**
     * 第三方授权参数获取
     */
    @MtopApi("mtop.ieu.member.passport.login.getThirdPartyAuthInfo")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<GetThirdPartyAuthInfoRespDTO>>> getThirdPartyAuthInfo(@RequestDo MtopApiRequestObject<GetThirdPartyAuthInfoReqDTO> getThirdPartyAuthInfoMtopApiRequestObject);

    /**
     * 第三方登录
     */
    @MtopApi("mtop.ieu.member.passport.login.loginWithThirdParty")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<LoginWithThirdPartyRespDTO>>> loginWithThirdParty(@RequestDo MtopApiRequestObject<LoginWithThirdPartyReqDTO> loginWithThirdPartyMtopApiRequestObject);


    /**
     * 授权码登录
     */
    @MtopApi("mtop.ieu.member.passport.login.loginWithAuthCode")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<LoginWithAuthCodeRespDTO>>> loginWithAuthCode(@RequestDo MtopApiRequestObject<LoginWithAuthCodeReqDTO> loginWithAuthCodeRequestObject);

    /**
     * 第三方账号密码登录
     */
    @MtopApi("mtop.ieu.member.passport.login.loginWithThirdPartyByPassword")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<LoginWithThirdPartyByPasswordRespDTO>>> loginWithThirdPartyByPassword(@RequestDo MtopApiRequestObject<LoginWithThirdPartyByPasswordReqDTO> loginWithThirdPartyMtopApiRequestObject);

    /**
     * 微信小程序登录
     */
    @MtopApi("mtop.ieu.member.passport.login.loginWithWechatMiniProgram")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<LoginWithWechatMiniProgramRespDTO>>> loginWithWechatMiniProgram(@RequestDo MtopApiRequestObject<LoginWithWechatMiniProgramReqDTO> loginWithWechatMiniProgramMtopApiRequestObject);

    /**
     * 获取连接码
     */
    @MtopApi("mtop.ieu.member.passport.login.getConnectCode")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<GetConnectCodeRespDTO>>> getConnectCode(@RequestDo MtopApiRequestObject<GetConnectCodeReqDTO> getConnectCodeMtopApiRequestObject);

    /**
     * 连接登录
     */
    @MtopApi("mtop.ieu.member.passport.login.connectLogin")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<ConnectLoginRespDTO>>> connectLogin(@RequestDo MtopApiRequestObject<ConnectLoginReqDTO> connectLoginMtopApiRequestObject);

    /**
     * 短信登录
     */
    @MtopApi("mtop.ieu.member.passport.login.loginWithSmsCode")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<LoginWithSmsCodeRespDTO>>> loginWithSmsCode(@RequestDo MtopApiRequestObject<LoginWithSmsCodeReqDTO> sendSmsCodeMtopApiRequestObject);

    /**
     * 短信登录发送信息
     */
    @MtopApi("mtop.ieu.member.passport.login.sendSmsCode")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<SendSmsCodeRespDTO>>> sendSmsCode(@RequestDo MtopApiRequestObject<SendSmsCodeReqDTO> sendSmsCodeMtopApiRequestObject);

    /**
     * 用户主动退出
     */
    @MtopApi("mtop.ieu.member.passport.client.logout")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<Boolean>>> logout(@RequestDo MtopApiRequestObject<LogoutReqDTO> logoutMtopApiRequestObject);
}
