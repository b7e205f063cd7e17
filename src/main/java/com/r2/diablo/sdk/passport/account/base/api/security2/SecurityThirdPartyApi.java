/*
 * Declares five remote calls for third-party account links. Each is bound by @MtopApi to an mtop
 * API and returns an unexecuted Call that the caller must execute or enqueue. Requests travel as a
 * DTO inside MtopApiRequestObject, and responses come back as a DTO inside ClientResultDTO inside
 * MtopApiResponseObject. The interface holds no state, so any order between listing, binding,
 * unbinding and info lookups is up to the callers.
 */
package com.r2.diablo.sdk.passport.account.base.api.security2;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.GetBindThirdPartyInfoReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.QueryAllThirdPartyRelationReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartBindThirdPartyReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitBindThirdPartyReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.UnbindThirdPartyReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.GetBindThirdPartyInfoRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartBindThirdPartyRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.SubmitBindThirdPartyRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.ThirdPartyInfoRespDTO;
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject;
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiResponseObject;

import mtop.annotation.MtopApi;
import mtop.param.RequestDo;

import app.marker.Named;


public interface SecurityThirdPartyApi {

    /**
     * The response is ThirdPartyInfoRespDTO, not a type named after this query, so look for that
     * name when tracing the result.
     */
    @MtopApi("mtop.ieu.member.passport.security.queryAllThirdPartyRelation")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<ThirdPartyInfoRespDTO>>> queryAllThirdPartyRelation(@RequestDo MtopApiRequestObject<QueryAllThirdPartyRelationReqDTO> request);

    /**
     * startBindThirdParty and submitBindThirdParty have separate DTO types, and nothing here
     * carries data from the first response into the second request.
     */
    @MtopApi("mtop.ieu.member.passport.security.startBindThirdParty")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<StartBindThirdPartyRespDTO>>> startBindThirdParty(@RequestDo MtopApiRequestObject<StartBindThirdPartyReqDTO> request);

    @MtopApi("mtop.ieu.member.passport.security.submitBindThirdParty")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<SubmitBindThirdPartyRespDTO>>> submitBindThirdParty(@RequestDo MtopApiRequestObject<SubmitBindThirdPartyReqDTO> request);

    /**
     * The payload type is Void, so a successful unbind returns nothing beyond what ClientResultDTO
     * itself holds.
     */
    @MtopApi("mtop.ieu.member.passport.security.unbindThirdParty")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<Void>>> unbindThirdParty(@RequestDo MtopApiRequestObject<UnbindThirdPartyReqDTO> request);

    @MtopApi("mtop.ieu.member.passport.security.getBindThirdPartyInfo")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<GetBindThirdPartyInfoRespDTO>>> getBindThirdPartyInfo(@RequestDo MtopApiRequestObject<GetBindThirdPartyInfoReqDTO> request);

}
