/*
 * Declares the user home-page and profile endpoints as suspend mtop calls at version 1.0, each
 * taking a single PublicParams body. The read calls cover user info at three levels of detail,
 * threads, replies, videos, game comments and the home-page list. The write calls cover follow
 * relations, played games, name, sign, avatar and other profile fields. Most names sit under the
 * cscore userHome and relation namespaces. Profile updates go to nc.user and game comments go to
 * the ningame content namespace, so a backend change may touch only some of these methods.
 */
package community.api

import app.mtop.params.PublicParams
import cn.brivovia.gamemanager.model.common.BooleanResultSuccess
import cn.brivovia.gamemanager.model.user.NickNameResult
import cn.brivovia.gamemanager.model.user.UpdateAvatarResult
import cn.brivovia.gamemanager.model.user.User
import cn.brivovia.gamemanager.model.user.UserHomeSimpleInfo
import cn.brivovia.gamemanager.model.user.UserSign
import com.brivovia.cs.core.open.user.dto.UserHomeContentCommentListDTO
import com.brivovia.cs.core.open.user.dto.UserHomeContentListDTO
import com.brivovia.cs.core.open.user.dto.UserHomeGameCommentListDTO
import com.brivovia.cs.core.open.user.dto.UserHomeUserDTO
import com.brivovia.cs.core.open.user.dto.UserThreadListDTO
import com.brivovia.cs.core.open.user.dto.UserVideoListDTO
import com.r2.diablo.base.data.mtop.NGDataResult
import app.marker.Named
import mtop.annotation.MtopApi
import mtop.param.Body
import app.api.response.MtopResult2

interface UserHomeApi {

    /**
     * addRelation and cancelRelation form a pair, and both return BooleanResultSuccess.
     */
    @MtopApi("mtop.brivovia.cscore.user.relation.add")
    @Named("1.0")
    suspend fun addRelation(@Body data: PublicParams): MtopResult2<NGDataResult<BooleanResultSuccess>>

    @MtopApi("mtop.brivovia.cscore.userHome.getThreadList")
    @Named("1.0")
    suspend fun getThreadList(@Body data: PublicParams): MtopResult2<NGDataResult<UserThreadListDTO>>

    /**
     * Returns the plain User model, unlike the two other user-info calls.
     */
    @MtopApi("mtop.brivovia.cscore.userHome.getBasicUserInfo")
    @Named("1.0")
    suspend fun getBasicUserInfo(@Body data: PublicParams): MtopResult2<NGDataResult<User>>

    /**
     * 主贴
     */
    @MtopApi("mtop.brivovia.cscore.userHome.getHomePageList")
    @Named("1.0")
    suspend fun getHomePageList(@Body data: PublicParams): MtopResult2<NGDataResult<UserHomeContentListDTO>>

    /**
     * The payload type is Any, so callers get the data untyped and must cast it or ignore it.
     */
    @MtopApi("mtop.brivovia.nc.user.basic.updateUserInfo")
    @Named("1.0")
    suspend fun updateUserInfo(@Body data: PublicParams): MtopResult2<NGDataResult<Any>>

    /**
     * Returns a NickNameResult and not just a flag.
     */
    @MtopApi("mtop.brivovia.nc.user.basic.updateUserName")
    @Named("1.0")
    suspend fun updateUserName(@Body data: PublicParams): MtopResult2<NGDataResult<NickNameResult>>

    /**
     * 添加最近登录游戏
     */
    @MtopApi("mtop.brivovia.cscore.userHome.addPlayedGame")
    @Named("1.0")
    suspend fun addPlayedGame(@Body data: PublicParams): MtopResult2<NGDataResult<BooleanResultSuccess>>

    /**
     * Of the three user-info calls, this one returns UserHomeUserDTO, getBasicUserInfo returns
     * User and getSimpleUserInfo returns UserHomeSimpleInfo.
     */
    @MtopApi("mtop.brivovia.cscore.userHome.getUserInfo")
    @Named("1.0")
    suspend fun getUserInfo(@Body data: PublicParams): MtopResult2<NGDataResult<UserHomeUserDTO>>

    @MtopApi("mtop.brivovia.cscore.user.relation.cancel")
    @Named("1.0")
    suspend fun cancelRelation(@Body data: PublicParams): MtopResult2<NGDataResult<BooleanResultSuccess>>

    /**
     * Returns the resulting UserSign.
     */
    @MtopApi("mtop.brivovia.nc.user.basic.updateSign")
    @Named("1.0")
    suspend fun updateSign(@Body data: PublicParams): MtopResult2<NGDataResult<UserSign>>

    @MtopApi("mtop.brivovia.cscore.userHome.getSimpleUserInfo")
    @Named("1.0")
    suspend fun getSimpleUserInfo(@Body data: PublicParams): MtopResult2<NGDataResult<UserHomeSimpleInfo>>

    /**
     * This is the only call here under the ningame content namespace.
     */
    @MtopApi("mtop.ningame.content.comment.gamecomment.listCommentByUser")
    @Named("1.0")
    suspend fun listGameCommentsByUser(@Body data: PublicParams): MtopResult2<NGDataResult<UserHomeGameCommentListDTO>>

    @MtopApi("mtop.brivovia.cscore.userHome.getReplyList")
    @Named("1.0")
    suspend fun getReplyList(@Body data: PublicParams): MtopResult2<NGDataResult<UserHomeContentCommentListDTO>>

    /**
     * Lives under nc.user.home, while the other profile updates use nc.user.basic.
     */
    @MtopApi("mtop.brivovia.nc.user.home.updateAvatar")
    @Named("1.0")
    suspend fun updateAvatar(@Body data: PublicParams): MtopResult2<NGDataResult<UpdateAvatarResult>>

    /**
     * 获取视频贴列表
     */
    @MtopApi("mtop.brivovia.cscore.userHome.getVideoList")
    @Named("1.0")
    suspend fun getVideoList(@Body data: PublicParams): MtopResult2<NGDataResult<UserVideoListDTO>>

    /**
     * Counterpart to addPlayedGame; both return BooleanResultSuccess.
     */
    @MtopApi("mtop.brivovia.cscore.userHome.deletePlayedGame")
    @Named("1.0")
    suspend fun deletePlayedGame(@Body data: PublicParams): MtopResult2<NGDataResult<BooleanResultSuccess>>
}
