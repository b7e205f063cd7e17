/*
 * Declares two remote real-person calls, each bound by @MtopApi to an mtop API name. Each returns
 * an unexecuted Call whose payload is nested in ClientResultDTO inside MtopApiResponseObject, so
 * callers unwrap both layers.
 */
package com.r2.diablo.sdk.passport.account.base.api.security2;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartRealPersonReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitRealPersonReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.LogRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartRealPersonRespDTO;
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject;
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiResponseObject;

import mtop.annotation.MtopApi;
import mtop.param.RequestDo;

import app.marker.Named;


public interface SecurityRealPersonApi {

    @MtopApi("mtop.ieu.member.passport.security.startRealPerson")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<StartRealPersonRespDTO>>> startRealPerson(@RequestDo MtopApiRequestObject<StartRealPersonReqDTO> request);

    /**
     * Its payload is LogRespDTO from the general response package, not from the security package
     * that the start call's response type comes from.
     */
    @MtopApi("mtop.ieu.member.passport.security.submitRealPerson")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<LogRespDTO>>> submitRealPerson(@RequestDo MtopApiRequestObject<SubmitRealPersonReqDTO> request);

}
