/*
 * Declares a single suspend call bound by @MtopApi to querySecurityMenuInfo. Its possibly null
 * request is wrapped in MtopApiRequestObject, and its response in MtopResult2 of ClientResultDTO.
 */
package com.r2.diablo.sdk.passport.account.base.api.security2.ktx

import mtop.param.RequestDo
import app.api.response.MtopResult2
import mtop.annotation.MtopApi
import app.marker.Named
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SecurityMenuInfoReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.SecurityMenuInfoRespDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject

interface SecurityMenuApiKtx {
    // 获取安全中心菜单配置
    @MtopApi("mtop.ieu.member.passport.security.querySecurityMenuInfo")
    @Named("1.0")
    suspend fun querySecurityMenuInfo(
        @RequestDo
        securityMenuInfoReqDTO: MtopApiRequestObject<SecurityMenuInfoReqDTO>?
    ): MtopResult2<ClientResultDTO<SecurityMenuInfoRespDTO>>
}
