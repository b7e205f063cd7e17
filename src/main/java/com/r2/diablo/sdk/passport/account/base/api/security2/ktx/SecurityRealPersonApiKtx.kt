/*
 * Declares two suspend calls for a real-person check, each bound by @MtopApi to a remote API name.
 */
package com.r2.diablo.sdk.passport.account.base.api.security2.ktx

import mtop.param.RequestDo
import app.api.response.MtopResult2
import mtop.annotation.MtopApi
import app.marker.Named
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartRealPersonReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitRealPersonReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.LogRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartRealPersonRespDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject

/**
 * Unlike the other security interfaces, both parameters here are non-null MtopApiRequestObject
 * types, so Kotlin callers cannot pass null.
 */
interface SecurityRealPersonApiKtx {
    @MtopApi("mtop.ieu.member.passport.security.startRealPerson")
    @Named("1.0")
    suspend fun startRealPerson(
        @RequestDo
        requestDTO: MtopApiRequestObject<StartRealPersonReqDTO>
    ): MtopResult2<ClientResultDTO<StartRealPersonRespDTO>>

    /**
     * The response payload is LogRespDTO, a type from the general response package rather than the
     * security one.
     */
    @MtopApi("mtop.ieu.member.passport.security.submitRealPerson")
    @Named("1.0")
    suspend fun submitRealPerson(
        @RequestDo
        requestDTO: MtopApiRequestObject<SubmitRealPersonReqDTO>
    ): MtopResult2<ClientResultDTO<LogRespDTO>>
}
