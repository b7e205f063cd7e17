/*
 * Declares the suspend calls for the passport security user-info endpoints. These cover listing
 * and randomly picking avatars, updating the avatar or nickname, and querying basic user info.
 * Each call takes one nullable MtopApiRequestObject that wraps a request DTO, and marks it with
 * @RequestDo. Each returns a nullable MtopResult that wraps a ClientResultDTO, whose payload type
 * differs per call.
 */
package com.r2.diablo.sdk.passport.account.base.api.security2.ktx

import com.r2.diablo.sdk.passport.account.api.dto.request.security.AllUserAvatarReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.QueryUserBasicInfoReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.RandomUserAvatarReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.UpdateUserAvatarReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.UpdateUserNicknameReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.QueryUserBasicInfoRespDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import mtop.annotation.MtopApi
import mtop.param.RequestDo
import app.api.response.MtopResult2 as MtopResult
import app.marker.Named

interface SecurityUserInfoApiKtx {
    /**
     * 加载所有用户头像
     */
    @MtopApi("mtop.ieu.member.passport.security.listAllUserAvatar")
    @Named("1.0")
    suspend fun loadAllUserAvatar(
        @RequestDo
        randomUserAvatarReqDTO: MtopApiRequestObject<AllUserAvatarReqDTO>?
    ): MtopResult<ClientResultDTO<List<String>>>?

    /**
     * 随机头像
     */
    @MtopApi("mtop.ieu.member.passport.security.randomUserAvatar")
    @Named("1.0")
    suspend fun randomUserAvatar(
        @RequestDo
        randomUserAvatarReqDTO: MtopApiRequestObject<RandomUserAvatarReqDTO>?
    ): MtopResult<ClientResultDTO<String>>?

    /**
     * 用户头像修改
     */
    @MtopApi("mtop.ieu.member.passport.security.updateUserAvatar")
    @Named("1.0")
    suspend fun updateUserAvatar(
        @RequestDo
        updateUserAvatarReqDTO: MtopApiRequestObject<UpdateUserAvatarReqDTO>?
    ): MtopResult<ClientResultDTO<Int>>?

    /**
     * 用户昵称修改
     */
    @MtopApi("mtop.ieu.member.passport.security.updateUserNickname")
    @Named("1.0")
    suspend fun updateUserNickname(
        @RequestDo
        updateUserNicknameReqDTO: MtopApiRequestObject<UpdateUserNicknameReqDTO>?
    ): MtopResult<ClientResultDTO<Int>>?

    /**
     * 查询用户基本信息
     */
    @MtopApi("mtop.ieu.member.passport.security.queryUserBasicInfo")
    @Named("1.0")
    suspend fun queryUserBasicInfo(
        @RequestDo
        queryUserBasicInfoReqDTO: MtopApiRequestObject<QueryUserBasicInfoReqDTO>?
    ): MtopResult<ClientResultDTO<QueryUserBasicInfoRespDTO>>?
}
