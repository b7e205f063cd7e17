/*
 * Declares four remote calls to the passport security service: updating the user's avatar,
 * updating the nickname, fetching a random avatar, and querying basic user info. Each method is
 * bound by @MtopApi to a named mtop API and tagged "1.0" through @Named. Each takes its request
 * DTO wrapped in an MtopApiRequestObject marked @RequestDo. Each returns a Call whose response
 * nests a ClientResultDTO inside an MtopApiResponseObject, so callers unwrap two layers to reach
 * the payload.
 */
package com.r2.diablo.sdk.passport.account.base.api.security2;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.QueryUserBasicInfoReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.RandomUserAvatarReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.UpdateUserAvatarReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.UpdateUserNicknameReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.QueryUserBasicInfoRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.UpdateUserAvatarRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.UpdateUserNicknameRespDTO;
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject;
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiResponseObject;

import mtop.annotation.MtopApi;
import mtop.param.RequestDo;

import app.marker.Named;


/**
 * The methods share the same shape and differ only in API name and DTO types. randomUserAvatar is
 * the one whose ClientResultDTO carries a plain String rather than a dedicated response DTO.
 * Adding a call means adding a method with the same annotations and the same request and response
 * wrappers.
 */
public interface SecurityUserInfoApi {
    /**
     * 更新用户头像
     *
     * @param userAvatarReqRequest 头像更新信息
     * @return 返回头像.
     */
    @MtopApi("mtop.ieu.member.passport.security.updateUserAvatar")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<UpdateUserAvatarRespDTO>>> updateUserAvatar(
            @RequestDo MtopApiRequestObject<UpdateUserAvatarReqDTO> userAvatarReqRequest);



    /**
     * 更新用户昵称
     *
     * @param userAvatarReqRequest 昵称更新信息
     * @return 返回昵称.
     */
    @MtopApi("mtop.ieu.member.passport.security.updateUserNickname")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<UpdateUserNicknameRespDTO>>> updateUserNickname(
            @RequestDo MtopApiRequestObject<UpdateUserNicknameReqDTO> userAvatarReqRequest);


    /**
     * 随机获取用户头像
     *
     * @param userAvatarReqRequest 头像信息
     * @return 返回头像.
     */
    @MtopApi("mtop.ieu.member.passport.security.randomUserAvatar")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<String>>> randomUserAvatar(
            @RequestDo MtopApiRequestObject<RandomUserAvatarReqDTO> userAvatarReqRequest);

    /**
     * 获取用户信息
     *
     * @param queryUserBasicInfoReqRequest 查询用户信息
     * @return 返回用户信息
     */
    @MtopApi("mtop.ieu.member.passport.security.queryUserBasicInfo")
    @Named("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<QueryUserBasicInfoRespDTO>>> queryUserBasicInfo(
            @RequestDo MtopApiRequestObject<QueryUserBasicInfoReqDTO> queryUserBasicInfoReqRequest);

}
