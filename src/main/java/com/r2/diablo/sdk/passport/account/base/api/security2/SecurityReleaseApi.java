/*
 * Declares three remote calls for releasing a local account. Each is bound by @MtopApi to an mtop
 * API and returns an unexecuted Call whose payload sits in ClientResultDTO inside
 * MtopApiResponseObject. The interface keeps no state, so any order between the index query, the
 * start and the submit is left to callers.
 */
package com.r2.diablo.sdk.passport.account.base.api.security2;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.QueryReleaseLocalAccountIndexReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartReleaseLocalAccountReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitReleaseAccountReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.QueryReleaseLocalAccountIndexRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartReleaseAccountRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.SubmitReleaseAccountRespDTO;
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject;
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiResponseObject;

import mtop.annotation.MtopApi;
import mtop.param.RequestDo;

import app.marker.Named;


public interface SecurityReleaseApi {

    @MtopApi("mtop.ieu.member.passport.security.queryReleaseLocalAccountIndex")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<QueryReleaseLocalAccountIndexRespDTO>>> queryReleaseLocalAccountIndex(@RequestDo MtopApiRequestObject<QueryReleaseLocalAccountIndexReqDTO> request);

    /**
     * The response type is StartReleaseAccountRespDTO, without Local, although the request type
     * and the API name both include it.
     */
    @MtopApi("mtop.ieu.member.passport.security.startReleaseLocalAccount")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<StartReleaseAccountRespDTO>>> startReleaseLocalAccount(@RequestDo MtopApiRequestObject<StartReleaseLocalAccountReqDTO> request);

    /**
     * The submit call also drops Local: its DTOs, method name and API name all read
     * SubmitReleaseAccount.
     */
    @MtopApi("mtop.ieu.member.passport.security.submitReleaseAccount")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<SubmitReleaseAccountRespDTO>>> submitReleaseAccount(@RequestDo MtopApiRequestObject<SubmitReleaseAccountReqDTO> request);

}
