/*
 * Declares one suspend call that sends a client log entry to the passport client.log API and
 * returns the server's reply wrapped in MtopResult.
 */
package com.r2.diablo.sdk.passport.account.base.api.init

import com.r2.diablo.sdk.passport.account.api.dto.request.log.ClientLogReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.LogRespDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import app.api.response.MtopResult2 as MtopResult
import app.marker.Named
import mtop.annotation.MtopApi
import mtop.param.RequestDo

/**
 * 功能说明：Log日志的请求
 */
interface PassportLogApiKtx {

    /**
     * The argument is a nullable MtopApiRequestObject around ClientLogReqDTO, and the payload is
     * LogRespDTO, the same type the security SMS calls return.
     */
    @MtopApi("mtop.ieu.member.passport.client.log")
    @Named("1.0")
    suspend fun logUpload(@RequestDo data: MtopApiRequestObject<ClientLogReqDTO>?): MtopResult<ClientResultDTO<LogRespDTO>>

}
