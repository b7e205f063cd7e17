/*
 * Declares two remote security calls. Each method is bound by @MtopApi to a named mtop API and
 * returns an unsent Call, which the caller must execute or enqueue. A request goes in as a typed
 * DTO wrapped in MtopApiRequestObject. The result comes back as a DTO nested in ClientResultDTO
 * inside MtopApiResponseObject, so callers unwrap two layers.
 */
package com.r2.diablo.sdk.passport.account.base.api.security2;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartEnvCheckReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitAuthResultReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartEnvCheckRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.SubmitAuthResultRespDTO;
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject;
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiResponseObject;

import mtop.annotation.MtopApi;
import mtop.param.RequestDo;

import app.marker.Named;


public interface SecurityEnvCheckApi {

    @MtopApi("mtop.ieu.member.passport.security.startEnvCheck")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<StartEnvCheckRespDTO>>> startEnvCheck(@RequestDo MtopApiRequestObject<StartEnvCheckReqDTO> request);

    /**
     * Takes and returns the same SubmitAuthResult DTO types as submitMobileAuthResult in
     * SecurityFindPassportApi, so a change to either DTO reaches both calls.
     */
    @MtopApi("mtop.ieu.member.passport.security.submitAuthResult")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<SubmitAuthResultRespDTO>>> submitAuthResult(@RequestDo MtopApiRequestObject<SubmitAuthResultReqDTO> request);

}
