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
import mtopapi.MtopApi
import mtopparam.MtopParam
import mtopversion.MtopVersion
import app.api.response.MtopResult2

interface UserHomeApi {

    /**
     * Paired with cancelRelation. Both report their outcome through BooleanResultSuccess.
     */
    @MtopApi("mtop.brivovia.cscore.user.relation.add")
    @MtopVersion("1.0")
    suspend fun addRelation(@MtopParam data: PublicParams): MtopResult2<NGDataResult<BooleanResultSuccess>>

    @MtopApi("mtop.brivovia.cscore.userHome.getThreadList")
    @MtopVersion("1.0")
    suspend fun getThreadList(@MtopParam data: PublicParams): MtopResult2<NGDataResult<UserThreadListDTO>>

    /**
     * Returns the plain User model, unlike getUserInfo and getSimpleUserInfo, which return their
     * own home-page types.
     */
    @MtopApi("mtop.brivovia.cscore.userHome.getBasicUserInfo")
    @MtopVersion("1.0")
    suspend fun getBasicUserInfo(@MtopParam data: PublicParams): MtopResult2<NGDataResult<User>>

    /**
     * 主贴
     */
    @MtopApi("mtop.brivovia.cscore.userHome.getHomePageList")
    @MtopVersion("1.0")
    suspend fun getHomePageList(@MtopParam data: PublicParams): MtopResult2<NGDataResult<UserHomeContentListDTO>>

    /**
     * Data is typed Any, so callers can rely on the call's success but not on its content.
     */
    @MtopApi("mtop.brivovia.nc.user.basic.updateUserInfo")
    @MtopVersion("1.0")
    suspend fun updateUserInfo(@MtopParam data: PublicParams): MtopResult2<NGDataResult<Any>>

    /**
     * Nickname, sign and avatar updates use the nc.user endpoints and may return null at both
     * levels.
     */
    @MtopApi("mtop.brivovia.nc.user.basic.updateUserName")
    @MtopVersion("1.0")
    suspend fun updateUserName(@MtopParam data: PublicParams): MtopResult2<NGDataResult<NickNameResult?>?>

    /**
     * 添加最近登录游戏
     */
    @MtopApi("mtop.brivovia.cscore.userHome.addPlayedGame")
    @MtopVersion("1.0")
    suspend fun addPlayedGame(@MtopParam data: PublicParams): MtopResult2<NGDataResult<BooleanResultSuccess>>

    @MtopApi("mtop.brivovia.cscore.userHome.getUserInfo")
    @MtopVersion("1.0")
    suspend fun getUserInfo(@MtopParam data: PublicParams): MtopResult2<NGDataResult<UserHomeUserDTO?>?>

    @MtopApi("mtop.brivovia.cscore.user.relation.cancel")
    @MtopVersion("1.0")
    suspend fun cancelRelation(@MtopParam data: PublicParams): MtopResult2<NGDataResult<BooleanResultSuccess>>

    @MtopApi("mtop.brivovia.nc.user.basic.updateSign")
    @MtopVersion("1.0")
    suspend fun updateSign(@MtopParam data: PublicParams): MtopResult2<NGDataResult<UserSign?>?>

    @MtopApi("mtop.brivovia.cscore.userHome.getSimpleUserInfo")
    @MtopVersion("1.0")
    suspend fun getSimpleUserInfo(@MtopParam data: PublicParams): MtopResult2<NGDataResult<UserHomeSimpleInfo>>

    /**
     * Served from the content comment namespace rather than userHome. The name string is used
     * exactly as written.
     */
    @MtopApi("mtop.ningame.content.comment.gamecomment.listCommentByUser")
    @MtopVersion("1.0")
    suspend fun listGameCommentsByUser(@MtopParam data: PublicParams): MtopResult2<NGDataResult<UserHomeGameCommentListDTO?>?>

    @MtopApi("mtop.brivovia.cscore.userHome.getReplyList")
    @MtopVersion("1.0")
    suspend fun getReplyList(@MtopParam data: PublicParams): MtopResult2<NGDataResult<UserHomeContentCommentListDTO>>

    @MtopApi("mtop.brivovia.nc.user.home.updateAvatar")
    @MtopVersion("1.0")
    suspend fun updateAvatar(@MtopParam data: PublicParams): MtopResult2<NGDataResult<UpdateAvatarResult?>?>

    /**
     * 获取视频贴列表
     */
    @MtopApi("mtop.brivovia.cscore.userHome.getVideoList")
    @MtopVersion("1.0")
    suspend fun getVideoList(@MtopParam data: PublicParams): MtopResult2<NGDataResult<UserVideoListDTO>>

    /**
     * Counterpart of addPlayedGame. Both return BooleanResultSuccess.
     */
    @MtopApi("mtop.brivovia.cscore.userHome.deletePlayedGame")
    @MtopVersion("1.0")
    suspend fun deletePlayedGame(@MtopParam data: PublicParams): MtopResult2<NGDataResult<BooleanResultSuccess>>
}
