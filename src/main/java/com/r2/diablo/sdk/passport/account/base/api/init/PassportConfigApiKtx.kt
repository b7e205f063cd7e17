/*
 * Declares two suspend calls to the passport config API namespace, each taking a nullable
 * MtopApiRequestObject around its request DTO and returning MtopResult over ClientResultDTO with
 * the matching config payload.
 */
package com.r2.diablo.sdk.passport.account.base.api.init

import com.r2.diablo.sdk.passport.account.api.dto.request.config.AppAreaConfigReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.config.AppInitConfigReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.config.AppAreaConfigRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.config.AppInitConfigRespDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import app.api.response.MtopResult2 as MtopResult
import app.marker.Named
import mtop.annotation.MtopApi
import mtop.param.RequestDo

/**
 * 功能说明：配置相关的mtop请求
 */
interface PassportConfigApiKtx {


    /**
     * Sends an AppAreaConfigReqDTO to config.queryAppAreaCodeConfig and yields an
     * AppAreaConfigRespDTO payload.
     */
    @MtopApi("mtop.ieu.member.passport.config.queryAppAreaCodeConfig")
    @Named("1.0")
    suspend fun queryAppAreaCodeConfig(@RequestDo appAreaConfigReqDTO: MtopApiRequestObject<AppAreaConfigReqDTO>?): MtopResult<ClientResultDTO<AppAreaConfigRespDTO>>


    /**
     * Sends an AppInitConfigReqDTO to config.queryAppInitConfig and yields an AppInitConfigRespDTO
     * payload.
     */
    @MtopApi("mtop.ieu.member.passport.config.queryAppInitConfig")
    @Named("1.0")
    suspend fun queryAppInitConfig(@RequestDo appInitConfigReqDTO: MtopApiRequestObject<AppInitConfigReqDTO>?): MtopResult<ClientResultDTO<AppInitConfigRespDTO>>
}
