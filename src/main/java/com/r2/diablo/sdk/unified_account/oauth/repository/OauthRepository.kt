/*
 * Wraps third-party login and binding calls to the passport backend. Each suspend method builds or
 * takes a request DTO, wraps it in MtopApiRequestObject and returns whatever the matching service
 * call returns. Auth info and third-party login go through the member service, while the start and
 * submit binding calls go through the third-party security service. Both services are created on
 * first use and reused for the life of the repository instance.
 */
package com.r2.diablo.sdk.unified_account.oauth.repository

import app.api.PassportApis
import com.r2.diablo.sdk.passport.account.api.dto.request.login.GetThirdPartyAuthInfoReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithThirdPartyReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartBindThirdPartyReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitBindThirdPartyReqDTO
import com.r2.diablo.sdk.passport.account.base.api.member.PassportMemberApiKtx
import com.r2.diablo.sdk.passport.account.base.api.security2.SecurityThirdPartyApiKtx
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject

class OauthRepository {

    /**
     * The only field set on the request is thirdPartyType, copied from the argument.
     */
    suspend fun getThirdPartyAuthInfo(thirdPartyType: String) =
        memberService.getThirdPartyAuthInfo(
            MtopApiRequestObject(
                GetThirdPartyAuthInfoReqDTO()
                    .apply {
                        this.thirdPartyType = thirdPartyType
                    }
            )
        )

    /**
     * Passes the caller-built DTO through unchanged, so every field of the login request comes
     * from the caller.
     */
    suspend fun loginWithThirdParty2(loginWithThirdPartyReqDTO: LoginWithThirdPartyReqDTO) =
        memberService.loginWithThirdParty(
            MtopApiRequestObject(
                loginWithThirdPartyReqDTO
            )
        )

    /**
     * 开始绑定三方
     */
    suspend fun startBindThirdParty(platform: String) =
        passportService.startBindThirdParty(
            MtopApiRequestObject(
                StartBindThirdPartyReqDTO().apply {
                    thirdPartyType = platform
                }
            )
        )

    /**
     * 提交绑定三方
     */
    suspend fun submitBindThirdParty(securityToken: String, thirdPartyToken: String) =
        passportService.submitBindThirdParty(
            MtopApiRequestObject(
                SubmitBindThirdPartyReqDTO().apply {
                    this.securityToken = securityToken
                    this.thirdPartyToken = thirdPartyToken
                }
            )
        )

    /**
     * Created on first access and reused afterwards. Kotlin's default lazy is synchronized, so
     * concurrent first calls get one shared instance.
     */
    private val memberService: PassportMemberApiKtx by lazy {
        PassportApis.getPassportMemberApiKtx()
    }

    /**
     * Initialised lazily like memberService, so a repository used only for login never creates
     * this service.
     */
    private val passportService: SecurityThirdPartyApiKtx by lazy {
        PassportApis.getSecurityThirdPartyApiKtx()
    }

}
