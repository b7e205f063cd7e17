/*
 * Declares seven remote real-name calls. Each is bound by @MtopApi to an mtop API name and returns
 * an unexecuted Call that the caller must execute or enqueue. Every method takes its own request
 * DTO wrapped in MtopApiRequestObject and yields its own response DTO nested in ClientResultDTO
 * inside MtopApiResponseObject. No two methods share a DTO type. The calls cover a config query, a
 * lookup, apply and update pairs, and a token query. The interface keeps no state, so any order
 * between them is up to the callers.
 */
package com.r2.diablo.sdk.passport.account.base.api.security2;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.FindRealNameReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.QueryRPVerifyTokenReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.QueryRealNameConfigReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartApplyRealNameReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartUpdateRealNameReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitApplyRealNameReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitUpdateRealNameReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.FindRealNameRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.QueryRPVerifyTokenRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.QueryRealNameConfigRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartApplyRealNameRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartUpdateRealNameRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.SubmitApplyRealNameRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.SubmitUpdateRealNameRespDTO;
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject;
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiResponseObject;

import mtop.annotation.MtopApi;
import mtop.param.RequestDo;

import app.marker.Named;


public interface SecurityRealNameApi {

    @MtopApi("mtop.ieu.member.passport.security.queryRealNameConfig")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<QueryRealNameConfigRespDTO>>> queryRealNameConfig(@RequestDo MtopApiRequestObject<QueryRealNameConfigReqDTO> request);

    @MtopApi("mtop.ieu.member.passport.security.findRealName")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<FindRealNameRespDTO>>> findRealName(@RequestDo MtopApiRequestObject<FindRealNameReqDTO> request);

    /**
     * startApplyRealName and submitApplyRealName pair up by name and DTO naming, but nothing in
     * this interface passes data between them. Whatever the submit request needs from the start
     * response must be copied across by the caller.
     */
    @MtopApi("mtop.ieu.member.passport.security.startApplyRealName")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<StartApplyRealNameRespDTO>>> startApplyRealName(@RequestDo MtopApiRequestObject<StartApplyRealNameReqDTO> request);

    @MtopApi("mtop.ieu.member.passport.security.submitApplyRealName")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<SubmitApplyRealNameRespDTO>>> submitApplyRealName(@RequestDo MtopApiRequestObject<SubmitApplyRealNameReqDTO> request);

    /**
     * The update pair works the same way: the two calls are independent at this layer, each with
     * its own request and response types.
     */
    @MtopApi("mtop.ieu.member.passport.security.startUpdateRealName")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<StartUpdateRealNameRespDTO>>> startUpdateRealName(@RequestDo MtopApiRequestObject<StartUpdateRealNameReqDTO> request);

    @MtopApi("mtop.ieu.member.passport.security.submitUpdateRealName")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<SubmitUpdateRealNameRespDTO>>> submitUpdateRealName(@RequestDo MtopApiRequestObject<SubmitUpdateRealNameReqDTO> request);

    /**
     * As in every method of this interface, the Java name equals the last part of the mtop API
     * name, which makes either easy to find from the other.
     */
    @MtopApi("mtop.ieu.member.passport.security.queryRPVerifyToken")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<QueryRPVerifyTokenRespDTO>>> queryRPVerifyToken(@RequestDo MtopApiRequestObject<QueryRPVerifyTokenReqDTO> request);


}
