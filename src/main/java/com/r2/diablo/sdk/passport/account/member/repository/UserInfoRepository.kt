/*
 * Sends the user profile requests (avatar list, random avatar, basic info, avatar and nickname
 * updates) to the security user-info service. Each method fills a request DTO, wraps it in an
 * MtopApiRequestObject and returns the service's result, typed as nullable, so callers must handle
 * null. The service is fetched lazily from PassportApis on first use. Nullable arguments are
 * copied into the DTOs without any local checks.
 */
package com.r2.diablo.sdk.passport.account.member.repository

import app.api.PassportApis
import com.r2.diablo.sdk.passport.account.api.dto.request.security.AllUserAvatarReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.QueryUserBasicInfoReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.RandomUserAvatarReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.UpdateUserAvatarReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.UpdateUserNicknameReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.QueryUserBasicInfoRespDTO
import com.r2.diablo.sdk.passport.account.base.api.security2.ktx.SecurityUserInfoApiKtx
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import app.api.response.MtopResult2

class UserInfoRepository {

    /**
     * Created on first access through a synchronized lazy, so every call on one repository uses
     * the same service instance.
     */
    private val mSecurityService: SecurityUserInfoApiKtx by lazy {
        PassportApis.getSecurityUserInfoApiKtx()
    }

    private fun getSecurityService(): SecurityUserInfoApiKtx = mSecurityService

    /**
     * The payload is a list of avatar strings; the request DTO carries no fields set here.
     */
    suspend fun loadAllUserAvatars(): MtopResult2<ClientResultDTO<List<String>>>? =
        getSecurityService().loadAllUserAvatar(MtopApiRequestObject(AllUserAvatarReqDTO()))

    /**
     * A null passportId is forwarded as null; this method does no validation of its own.
     */
    suspend fun queryUserBasicInfo(passportId: String?): MtopResult2<ClientResultDTO<QueryUserBasicInfoRespDTO>>? =
        getSecurityService().queryUserBasicInfo(MtopApiRequestObject(QueryUserBasicInfoReqDTO().apply {
            this.passportId = passportId
        }))

    suspend fun randomUserAvatar2(): MtopResult2<ClientResultDTO<String>>? =
        getSecurityService().randomUserAvatar(MtopApiRequestObject(RandomUserAvatarReqDTO()))

    /**
     * The avatar value is sent exactly as given, including null; the payload is an Int.
     */
    suspend fun updateUserAvatar(avatar: String?): MtopResult2<ClientResultDTO<Int>>? =
        getSecurityService().updateUserAvatar(MtopApiRequestObject(UpdateUserAvatarReqDTO().apply {
            this.avatar = avatar
        }))

    /**
     * The nickname is passed through without trimming or length checks; the payload is an Int.
     */
    suspend fun updateUserNickname(nickname: String?): MtopResult2<ClientResultDTO<Int>>? =
        getSecurityService().updateUserNickname(MtopApiRequestObject(UpdateUserNicknameReqDTO().apply {
            this.nickname = nickname
        }))
}
