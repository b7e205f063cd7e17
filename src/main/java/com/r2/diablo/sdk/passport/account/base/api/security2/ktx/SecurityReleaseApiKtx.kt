/*
 * Declares three suspend calls for releasing a local account. Each is tied by @MtopApi to one
 * remote API name and marked @Named("1.0"), takes an optional MtopApiRequestObject, and returns
 * MtopResult2 wrapping a ClientResultDTO.
 */
package com.r2.diablo.sdk.passport.account.base.api.security2.ktx

import mtop.param.RequestDo
import app.api.response.MtopResult2
import mtop.annotation.MtopApi
import app.marker.Named
import com.r2.diablo.sdk.passport.account.api.dto.request.security.QueryReleaseLocalAccountIndexReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartReleaseLocalAccountReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitReleaseAccountReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.QueryReleaseLocalAccountIndexRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartReleaseAccountRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.SubmitReleaseAccountRespDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject

/**
 * The start call sends StartReleaseLocalAccountReqDTO but receives StartReleaseAccountRespDTO, so
 * its request and response types do not share a name stem. Both submitReleaseAccount DTOs also
 * omit Local. The interface keeps no state and fixes no order among the index query, start and
 * submit calls.
 */
interface SecurityReleaseApiKtx {
    //发起释放请求
    @MtopApi("mtop.ieu.member.passport.security.startReleaseLocalAccount")
    @Named("1.0")
    suspend fun startReleaseLocalAccount(
        @RequestDo
        requestDTO: MtopApiRequestObject<StartReleaseLocalAccountReqDTO>?
    ):MtopResult2<ClientResultDTO<StartReleaseAccountRespDTO>>

    //提交释放账号
    @MtopApi("mtop.ieu.member.passport.security.submitReleaseAccount")
    @Named("1.0")
    suspend fun submitReleaseAccount(
        @RequestDo
        requestDTO: MtopApiRequestObject<SubmitReleaseAccountReqDTO>?
    ):MtopResult2<ClientResultDTO<SubmitReleaseAccountRespDTO>>

    //查询释放账号首页
    @MtopApi("mtop.ieu.member.passport.security.queryReleaseLocalAccountIndex")
    @Named("1.0")
    suspend fun queryReleaseLocalAccountIndex(
        @RequestDo
        requestDTO: MtopApiRequestObject<QueryReleaseLocalAccountIndexReqDTO>?
    ):MtopResult2<ClientResultDTO<QueryReleaseLocalAccountIndexRespDTO>>
}
