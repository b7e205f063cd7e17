/*
 * Declares five remote calls for changing the bound mobile number. Each is bound by @MtopApi to an
 * mtop API and returns an unexecuted Call that the caller must execute or enqueue. Each call takes
 * its request DTO wrapped in MtopApiRequestObject, and its response arrives as a DTO inside
 * ClientResultDTO inside MtopApiResponseObject. The interface holds no state, so any order between
 * the calls, and any data passed from one response to the next request, is handled by the caller.
 */
package com.r2.diablo.sdk.passport.account.base.api.security2;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.CheckSrcMobileReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SendSmsCodeForTargetMobileReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartChangeMobileReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitChangeMobileReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.VerifySmsCodeForTargetMobileReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.CheckSrcMobileRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.SendSmsForTargetMobileRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartChangeMobileRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.SubmitChangeMobileRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.VerifySmsCodeForTargetMobileRespDTO;
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject;
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiResponseObject;

import mtop.annotation.MtopApi;
import mtop.param.RequestDo;

import app.marker.Named;


public interface SecurityMobileApi {

    @MtopApi("mtop.ieu.member.passport.security.startChangeMobile")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<StartChangeMobileRespDTO>>> startChangeMobile(@RequestDo MtopApiRequestObject<StartChangeMobileReqDTO> request);

    @MtopApi("mtop.ieu.member.passport.security.checkSrcMobile")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<CheckSrcMobileRespDTO>>> checkSrcMobile(@RequestDo MtopApiRequestObject<CheckSrcMobileReqDTO> request);

    /**
     * Its response type is named SendSmsForTargetMobileRespDTO, without the Code found in the
     * request type and method name, so search for that exact name when tracing the result.
     */
    @MtopApi("mtop.ieu.member.passport.security.sendSmsCodeForTargetMobile")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<SendSmsForTargetMobileRespDTO>>> sendSmsCodeForTargetMobile(@RequestDo MtopApiRequestObject<SendSmsCodeForTargetMobileReqDTO> request);

    @MtopApi("mtop.ieu.member.passport.security.verifySmsCodeForTargetMobile")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<VerifySmsCodeForTargetMobileRespDTO>>> verifySmsCodeForTargetMobile(@RequestDo MtopApiRequestObject<VerifySmsCodeForTargetMobileReqDTO> request);

    /**
     * Unlike the other calls here, this one uses the SubmitChangeMobile request and response DTOs
     * rather than types named after confirmOccupyMobile.
     */
    @MtopApi("mtop.ieu.member.passport.security.confirmOccupyMobile")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<SubmitChangeMobileRespDTO>>> confirmOccupyMobile(@RequestDo MtopApiRequestObject<SubmitChangeMobileReqDTO> request);

}
