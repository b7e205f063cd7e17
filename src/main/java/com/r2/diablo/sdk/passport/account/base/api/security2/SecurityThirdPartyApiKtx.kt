/*
 * Declares the client contract for linking an account to third parties as five suspend functions.
 * Each is tied by @MtopApi to one remote API name and marked @Named("1.0"). Each takes an optional
 * MtopApiRequestObject around its request DTO and returns MtopResult2 wrapping a ClientResultDTO
 * of a response type. The start and submit bind calls are paired only by name, and the interface
 * keeps no state between them.
 */
package com.r2.diablo.sdk.passport.account.base.api.security2

import mtop.param.RequestDo
import app.api.response.MtopResult2
import mtop.annotation.MtopApi
import app.marker.Named
import com.r2.diablo.sdk.passport.account.api.dto.request.security.GetBindThirdPartyInfoReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.QueryAllThirdPartyRelationReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartBindThirdPartyReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitBindThirdPartyReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.UnbindThirdPartyReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.GetBindThirdPartyInfoRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartBindThirdPartyRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.SubmitBindThirdPartyRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.ThirdPartyInfoRespDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject

/**
 * unbindThirdParty returns ClientResultDTO<Void>, and java.lang.Void has no instances, so its
 * payload can only be null and callers learn the outcome only from the wrappers.
 * queryAllThirdPartyRelation is typed with ThirdPartyInfoRespDTO rather than a type named after
 * its API, so changes to that DTO reach this call. Every request parameter is nullable.
 */
interface SecurityThirdPartyApiKtx {

    //开始绑定第三方
    @MtopApi("mtop.ieu.member.passport.security.startBindThirdParty")
    @Named("1.0")
    suspend fun startBindThirdParty(
        @RequestDo
        requestDTO: MtopApiRequestObject<StartBindThirdPartyReqDTO>?
    ):MtopResult2<ClientResultDTO<StartBindThirdPartyRespDTO>>

    //提交绑定第三方
    @MtopApi("mtop.ieu.member.passport.security.submitBindThirdParty")
    @Named("1.0")
    suspend fun submitBindThirdParty(
        @RequestDo
        requestDTO: MtopApiRequestObject<SubmitBindThirdPartyReqDTO>?
    ):MtopResult2<ClientResultDTO<SubmitBindThirdPartyRespDTO>>


    //解绑第三方
    @MtopApi("mtop.ieu.member.passport.security.unbindThirdParty")
    @Named("1.0")
    suspend fun unbindThirdParty(
        @RequestDo
        requestDTO: MtopApiRequestObject<UnbindThirdPartyReqDTO>?
    ):MtopResult2<ClientResultDTO<Void>>

    //获取绑定的第三方信息
    @MtopApi("mtop.ieu.member.passport.security.getBindThirdPartyInfo")
    @Named("1.0")
    suspend fun getBindThirdPartyInfo(
        @RequestDo
        requestDTO: MtopApiRequestObject<GetBindThirdPartyInfoReqDTO>?
    ):MtopResult2<ClientResultDTO<GetBindThirdPartyInfoRespDTO>>

    //查询所有的关联第三方信息
    @MtopApi("mtop.ieu.member.passport.security.queryAllThirdPartyRelation")
    @Named("1.0")
    suspend fun queryAllThirdPartyRelation(
        @RequestDo
        requestDTO: MtopApiRequestObject<QueryAllThirdPartyRelationReqDTO>?
    ):MtopResult2<ClientResultDTO<ThirdPartyInfoRespDTO>>

}
