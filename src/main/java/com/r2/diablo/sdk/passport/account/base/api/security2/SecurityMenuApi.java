/*
 * Declares a single remote call, bound by @MtopApi to the querySecurityMenuInfo mtop API, that
 * returns an unexecuted Call. Its SecurityMenuInfoRespDTO payload arrives inside ClientResultDTO
 * inside MtopApiResponseObject.
 */
package com.r2.diablo.sdk.passport.account.base.api.security2;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SecurityMenuInfoReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.SecurityMenuInfoRespDTO;
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject;
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiResponseObject;

import mtop.annotation.MtopApi;
import mtop.param.RequestDo;

import app.marker.Named;


public interface SecurityMenuApi {

    @MtopApi("mtop.ieu.member.passport.security.querySecurityMenuInfo")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<SecurityMenuInfoRespDTO>>> querySecurityMenuInfo(@RequestDo MtopApiRequestObject<SecurityMenuInfoReqDTO> request);

}
