/*
 * Declares two suspend calls for an environment check, each tied by @MtopApi to a remote API name,
 * with request and response DTOs wrapped as in the other security interfaces.
 */
package com.r2.diablo.sdk.passport.account.base.api.security2.ktx

import mtop.param.RequestDo
import app.api.response.MtopResult2
import mtop.annotation.MtopApi
import app.marker.Named
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartEnvCheckReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitAuthResultReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartEnvCheckRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.SubmitAuthResultRespDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject

interface SecurityEnvCheckApiKtx {
    @MtopApi("mtop.ieu.member.passport.security.startEnvCheck")
    @Named("1.0")
    suspend fun startEnvCheck(
        @RequestDo
        optEnvCheckReqDTO: MtopApiRequestObject<StartEnvCheckReqDTO>?
    ): MtopResult2<ClientResultDTO<StartEnvCheckRespDTO>>

    /**
     * The parameter keeps the name optEnvCheckReqDTO even though its type is
     * SubmitAuthResultReqDTO, so named-argument calls must use that name. The same request and
     * response DTOs also serve submitMobileAuthResult in SecurityFindPassportApiKtx.
     */
    @MtopApi("mtop.ieu.member.passport.security.submitAuthResult")
    @Named("1.0")
    suspend fun submitAuthResult(
        @RequestDo
        optEnvCheckReqDTO: MtopApiRequestObject<SubmitAuthResultReqDTO>?
    ): MtopResult2<ClientResultDTO<SubmitAuthResultRespDTO>>
}
