/*
 * Declares three suspend calls for finding a passport id and authenticating a mobile number. Each
 * is bound by @MtopApi to a remote API name, takes an optional MtopApiRequestObject and returns
 * MtopResult2 around a ClientResultDTO.
 */
package com.r2.diablo.sdk.passport.account.base.api.security2.ktx

import mtop.param.RequestDo
import app.api.response.MtopResult2
import mtop.annotation.MtopApi
import app.marker.Named
import com.r2.diablo.sdk.passport.account.api.dto.request.security.AuthMobileByRealPersonReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.FindPassportReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitAuthResultReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.AuthMobileByRealPersonRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.FindPassportRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.SubmitAuthResultRespDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject

interface SecurityFindPassportApiKtx {
    /**
     * The API name is startFindPassportId while the DTOs are FindPassportReqDTO and
     * FindPassportRespDTO, so trace this call by its API string rather than by its type names.
     */
    @MtopApi("mtop.ieu.member.passport.security.startFindPassportId")
    @Named("1.0")
    suspend fun startFindPassportId(
        @RequestDo
        requestDTO: MtopApiRequestObject<FindPassportReqDTO>?
    ): MtopResult2<ClientResultDTO<FindPassportRespDTO>>

    @MtopApi("mtop.ieu.member.passport.security.authMobileByRealPerson")
    @Named("1.0")
    suspend fun authMobileByRealPerson(
        @RequestDo
        requestDTO: MtopApiRequestObject<AuthMobileByRealPersonReqDTO>?
    ): MtopResult2<ClientResultDTO<AuthMobileByRealPersonRespDTO>>

    /**
     * Reuses SubmitAuthResultReqDTO and SubmitAuthResultRespDTO from
     * SecurityEnvCheckApiKtx.submitAuthResult, so a change to either DTO alters both calls.
     */
    @MtopApi("mtop.ieu.member.passport.security.submitMobileAuthResult")
    @Named("1.0")
    suspend fun submitMobileAuthResult(
        @RequestDo
        requestDTO: MtopApiRequestObject<SubmitAuthResultReqDTO>?
    ): MtopResult2<ClientResultDTO<SubmitAuthResultRespDTO>>
}
