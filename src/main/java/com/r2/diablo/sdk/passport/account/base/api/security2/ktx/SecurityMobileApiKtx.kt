/*
 * Declares five suspend calls used when changing the account's mobile number. Each is tied by
 * @MtopApi to one remote API name and marked @Named("1.0"). Each takes an optional
 * MtopApiRequestObject around a request DTO and returns MtopResult2 wrapping a ClientResultDTO of
 * a response DTO. The interface holds no state and fixes no order among the calls.
 */
package com.r2.diablo.sdk.passport.account.base.api.security2.ktx

import mtop.param.RequestDo
import app.api.response.MtopResult2
import mtop.annotation.MtopApi
import app.marker.Named
import com.r2.diablo.sdk.passport.account.api.dto.request.security.CheckSrcMobileReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SendSmsCodeForTargetMobileReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartChangeMobileReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitChangeMobileReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.VerifySmsCodeForTargetMobileReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.CheckSrcMobileRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.SendSmsForTargetMobileRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartChangeMobileRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.SubmitChangeMobileRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.VerifySmsCodeForTargetMobileRespDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject

/**
 * 修改手机号接口
 */
interface SecurityMobileApiKtx {
    @MtopApi("mtop.ieu.member.passport.security.checkSrcMobile")
    @Named("1.0")
    suspend fun checkSrcMobile(
        @RequestDo
        requestDTO: MtopApiRequestObject<CheckSrcMobileReqDTO>?
    ): MtopResult2<ClientResultDTO<CheckSrcMobileRespDTO>>

    @MtopApi("mtop.ieu.member.passport.security.startChangeMobile")
    @Named("1.0")
    suspend fun startChangeMobile(
        @RequestDo
        requestDTO: MtopApiRequestObject<StartChangeMobileReqDTO>?
    ): MtopResult2<ClientResultDTO<StartChangeMobileRespDTO>>

    @MtopApi("mtop.ieu.member.passport.security.verifySmsCodeForTargetMobile")
    @Named("1.0")
    suspend fun verifySmsCodeForTargetMobile(
        @RequestDo
        requestDTO: MtopApiRequestObject<VerifySmsCodeForTargetMobileReqDTO>?
    ): MtopResult2<ClientResultDTO<VerifySmsCodeForTargetMobileRespDTO>>

    /**
     * The response type is SendSmsForTargetMobileRespDTO, whose name drops the word Code that both
     * the request type and the API name carry.
     */
    @MtopApi("mtop.ieu.member.passport.security.sendSmsCodeForTargetMobile")
    @Named("1.0")
    suspend fun sendSmsCodeForTargetMobile(
        @RequestDo
        requestDTO: MtopApiRequestObject<SendSmsCodeForTargetMobileReqDTO>?
    ): MtopResult2<ClientResultDTO<SendSmsForTargetMobileRespDTO>>

    /**
     * The API name is confirmOccupyMobile, but the DTOs are SubmitChangeMobileReqDTO and
     * SubmitChangeMobileRespDTO, so edits to those submit-change types reshape this confirm call.
     */
    @MtopApi("mtop.ieu.member.passport.security.confirmOccupyMobile")
    @Named("1.0")
    suspend fun confirmOccupyMobile(
        @RequestDo
        requestDTO: MtopApiRequestObject<SubmitChangeMobileReqDTO>?
    ): MtopResult2<ClientResultDTO<SubmitChangeMobileRespDTO>>

}
