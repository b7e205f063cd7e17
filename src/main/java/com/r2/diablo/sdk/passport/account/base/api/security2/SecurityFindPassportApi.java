/*
 * Declares three remote passport-recovery calls, each bound by @MtopApi to an mtop API name. Each
 * returns an unexecuted Call whose payload DTO is nested in ClientResultDTO inside
 * MtopApiResponseObject. The interface holds no state, so any order between the calls is up to the
 * callers.
 */
package com.r2.diablo.sdk.passport.account.base.api.security2;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.AuthMobileByRealPersonReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.FindPassportReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitAuthResultReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.AuthMobileByRealPersonRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.FindPassportRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.SubmitAuthResultRespDTO;
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject;
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiResponseObject;

import mtop.annotation.MtopApi;
import mtop.param.RequestDo;

import app.marker.Named;


public interface SecurityFindPassportApi {

    @MtopApi("mtop.ieu.member.passport.security.startFindPassportId")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<FindPassportRespDTO>>> startFindPassportId(@RequestDo MtopApiRequestObject<FindPassportReqDTO> request);

    @MtopApi("mtop.ieu.member.passport.security.authMobileByRealPerson")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<AuthMobileByRealPersonRespDTO>>> authMobileByRealPerson(@RequestDo MtopApiRequestObject<AuthMobileByRealPersonReqDTO> request);

    /**
     * Shares the SubmitAuthResult request and response DTOs with submitAuthResult in
     * SecurityEnvCheckApi; only the mtop API name differs between the two.
     */
    @MtopApi("mtop.ieu.member.passport.security.submitMobileAuthResult")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<SubmitAuthResultRespDTO>>> submitMobileAuthResult(@RequestDo MtopApiRequestObject<SubmitAuthResultReqDTO> request);
}
