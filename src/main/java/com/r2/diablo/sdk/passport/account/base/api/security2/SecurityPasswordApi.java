/*
 * Declares three remote password calls, each bound by @MtopApi to an mtop API. Each returns an
 * unexecuted Call whose payload sits in ClientResultDTO inside MtopApiResponseObject. The
 * interface keeps no state, so any sequence between the calls is left to the callers.
 */
package com.r2.diablo.sdk.passport.account.base.api.security2;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.CheckAffectBizForChangePasswordReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartChangePasswordReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitChangePasswordReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.CheckAffectBizForChangePasswordRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartChangePasswordRespDTO;
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject;
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiResponseObject;

import mtop.annotation.MtopApi;
import mtop.param.RequestDo;

import app.marker.Named;


public interface SecurityPasswordApi {

    @MtopApi("mtop.ieu.member.passport.security.startChangePassword")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<StartChangePasswordRespDTO>>> startChangePassword(@RequestDo MtopApiRequestObject<StartChangePasswordReqDTO> request);

    @MtopApi("mtop.ieu.member.passport.security.checkAffectBiz")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<CheckAffectBizForChangePasswordRespDTO>>> checkAffectBiz(@RequestDo MtopApiRequestObject<CheckAffectBizForChangePasswordReqDTO> request);

    /**
     * The payload type is Void, so a successful call carries no data and callers get nothing
     * beyond what ClientResultDTO itself holds.
     */
    @MtopApi("mtop.ieu.member.passport.security.submitChangePassword")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<Void>>> submitChangePassword(@RequestDo MtopApiRequestObject<SubmitChangePasswordReqDTO> request);

}
