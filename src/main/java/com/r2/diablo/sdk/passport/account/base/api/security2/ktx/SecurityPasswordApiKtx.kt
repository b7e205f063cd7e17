/*
 * Declares three suspend calls around changing the login password, each bound by @MtopApi to a
 * remote API name under mtop.ieu.member.passport.security and each taking an optional
 * MtopApiRequestObject.
 */
package com.r2.diablo.sdk.passport.account.base.api.security2.ktx

import mtop.param.RequestDo
import app.api.response.MtopResult2
import mtop.annotation.MtopApi
import app.marker.Named
import com.r2.diablo.sdk.passport.account.api.dto.request.security.CheckAffectBizForChangePasswordReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartChangePasswordReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitChangePasswordReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.CheckAffectBizForChangePasswordRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartChangePasswordRespDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject

interface SecurityPasswordApiKtx {
    //修改登录密码
    @MtopApi("mtop.ieu.member.passport.security.checkAffectBiz")
    @Named("1.0")
    suspend fun checkAffectBiz(
        @RequestDo
        requestDTO: MtopApiRequestObject<CheckAffectBizForChangePasswordReqDTO>?
    ): MtopResult2<ClientResultDTO<CheckAffectBizForChangePasswordRespDTO>>

    @MtopApi("mtop.ieu.member.passport.security.startChangePassword")
    @Named("1.0")
    suspend fun startChangePassword(
        @RequestDo
        requestDTO: MtopApiRequestObject<StartChangePasswordReqDTO>?
    ): MtopResult2<ClientResultDTO<StartChangePasswordRespDTO>>

    /**
     * Returns ClientResultDTO<Void>, and java.lang.Void has no instances, so the payload can only
     * be null and the result carries nothing beyond what MtopResult2 and ClientResultDTO hold
     * themselves. Named-argument calls must use the parameter name submitChangePasswordReqDTO.
     */
    @MtopApi("mtop.ieu.member.passport.security.submitChangePassword")
    @Named("1.0")
    suspend fun submitChangePassword(
        @RequestDo
        submitChangePasswordReqDTO: MtopApiRequestObject<SubmitChangePasswordReqDTO>?
    ): MtopResult2<ClientResultDTO<Void>>

}
