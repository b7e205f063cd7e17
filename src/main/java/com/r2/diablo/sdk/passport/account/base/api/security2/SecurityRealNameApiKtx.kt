/*
 * Declares the client contract for the real-name flow as seven suspend functions. Each is bound
 * through @MtopApi to one remote API name under mtop.ieu.member.passport.security, and each is
 * marked @Named("1.0"). Every call takes an optional MtopApiRequestObject that wraps a per-call
 * request DTO, and returns an MtopResult2 that wraps a ClientResultDTO of the matching response
 * DTO. The interface holds no state and enforces no sequence: the apply and update flows pair a
 * start call with a submit call by name alone.
 */
package com.r2.diablo.sdk.passport.account.base.api.security2

import mtop.param.RequestDo
import app.api.response.MtopResult2
import mtop.annotation.MtopApi
import app.marker.Named
import com.r2.diablo.sdk.passport.account.api.dto.request.security.FindRealNameReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.QueryRPVerifyTokenReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.QueryRealNameConfigReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartApplyRealNameReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartUpdateRealNameReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitApplyRealNameReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitUpdateRealNameReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.FindRealNameRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.QueryRPVerifyTokenRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.QueryRealNameConfigRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartApplyRealNameRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartUpdateRealNameRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.SubmitApplyRealNameRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.SubmitUpdateRealNameRespDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject

interface SecurityRealNameApiKtx {

    //获取实名验证配置
    @MtopApi("mtop.ieu.member.passport.security.queryRealNameConfig")
    @Named("1.0")
    suspend fun queryRealNameConfig(
        @RequestDo
        requestDTO: MtopApiRequestObject<QueryRealNameConfigReqDTO>?
    ):MtopResult2<ClientResultDTO<QueryRealNameConfigRespDTO>>

    //开始实名请求
    @MtopApi("mtop.ieu.member.passport.security.startApplyRealName")
    @Named("1.0")
    suspend fun startApplyRealName(
        @RequestDo
        requestDTO: MtopApiRequestObject<StartApplyRealNameReqDTO>?
    ):MtopResult2<ClientResultDTO<StartApplyRealNameRespDTO>>

    //提交实名请求
    @MtopApi("mtop.ieu.member.passport.security.submitApplyRealName")
    @Named("1.0")
    suspend fun submitApplyRealName(
        @RequestDo
        requestDTO: MtopApiRequestObject<SubmitApplyRealNameReqDTO>?
    ):MtopResult2<ClientResultDTO<SubmitApplyRealNameRespDTO>>

    //开始实名修改
    @MtopApi("mtop.ieu.member.passport.security.startUpdateRealName")
    @Named("1.0")
    suspend fun startUpdateRealName(
        @RequestDo
        requestDTO: MtopApiRequestObject<StartUpdateRealNameReqDTO>?
    ):MtopResult2<ClientResultDTO<StartUpdateRealNameRespDTO>>

    //提交实名修改
    @MtopApi("mtop.ieu.member.passport.security.submitUpdateRealName")
    @Named("1.0")
    suspend fun submitUpdateRealName(
        @RequestDo
        requestDTO: MtopApiRequestObject<SubmitUpdateRealNameReqDTO>?
    ):MtopResult2<ClientResultDTO<SubmitUpdateRealNameRespDTO>>

    //刷新人脸token
    @MtopApi("mtop.ieu.member.passport.security.queryRPVerifyToken")
    @Named("1.0")
    suspend fun queryRPVerifyToken(
        @RequestDo
        requestDTO: MtopApiRequestObject<QueryRPVerifyTokenReqDTO>?
    ):MtopResult2<ClientResultDTO<QueryRPVerifyTokenRespDTO>>

    //获取实名详情
    @MtopApi("mtop.ieu.member.passport.security.findRealName")
    @Named("1.0")
    suspend fun findRealName(
        @RequestDo
        requestDTO: MtopApiRequestObject<FindRealNameReqDTO>?
    ):MtopResult2<ClientResultDTO<FindRealNameRespDTO>>

}
