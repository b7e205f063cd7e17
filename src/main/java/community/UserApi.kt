package community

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
import com.r2.diablo.framework.base.result.RemoteDataResult
import kotlinx.coroutines.flow.Flow

/**
 * Following is asymmetric: users are followed one id at a time but unfollowed in a batch list,
 * while games take one Int id per call. User ids are Long and game ids Int, so the two are not
 * interchangeable. The list methods all take page and size for paging. updateUserProfile returns
 * RemoteDataResult<Any>, so callers get no typed payload back from it.
 */
interface UserApi {
    /**
     * 关注用户
     *
     * @param targetUcid 用户ucid
     */
    fun followUser(targetUcid: Long): Flow<RemoteDataResult<BooleanResultSuccess>>

    /**
     * 批量取消关注用户
     *
     * @param targetUcidList 用户ucid
     */
    fun unfollowUsers(targetUcidList: List<Long>):  Flow<RemoteDataResult<BooleanResultSuccess>>

    /**
     * 关注游戏
     *
     * @param gameId 游戏ID
     */
    fun followGame(gameId: Int) : Flow<RemoteDataResult<BooleanResultSuccess>>

    /**
     * 取消关注游戏
     *
     * @param gameId 游戏ID
     */
    fun unfollowGame(gameId: Int) : Flow<RemoteDataResult<BooleanResultSuccess>>

    /**
     * 获取用户首页数据
     *
     * @param ucId 用户Ucid
     */
    fun getUserHome(ucId: Long) : Flow<RemoteDataResult<UserHomeUserDTO>>

    /**
     * 更新用户信息
     *
     * @param gender 用户性别
     * @param birthday 用户生日
     * @param provinceId 用户省份ID
     * @param cityId 用户城市ID
     */
    fun updateUserProfile(
        gender: Int,
        birthday: String,
        provinceId: Int,
        cityId: Int
    ) : Flow<RemoteDataResult<Any>>

    /**
     * 修改签名
     *
     * @param sign 签名
     */
    fun updateUserSign(sign: String) : Flow<RemoteDataResult<UserSign>>

    /**
     * 修改用户头像
     *
     * @param imageUrl 头像地址
     * @param thumbnailUrl 头像缩略图地址
     */
    fun updateAvatar(imageUrl: String, thumbnailUrl: String) : Flow<RemoteDataResult<UpdateAvatarResult>>

    /**
     * 编辑昵称
     *
     * @param userName 用户昵称
     */
    fun updateNickName(userName: String, typeId: Int) : Flow<RemoteDataResult<NickNameResult>>

    /**
     * 获取用户发布的内容
     *
     * @param targetUcid 用户Ucid
     */
    fun listUserContents(targetUcid: Long, page: Int, size: Int) : Flow<RemoteDataResult<UserHomeContentListDTO>>

    /**
     * 获取用户发布的视频
     *
     * @param ucId 用户Ucid
     */
    fun listUserVideos(ucId: Long, page: Int, size: Int) : Flow<RemoteDataResult<UserVideoListDTO>>

    /**
     * 获取用户发布的评论
     *
     * @param ucId 用户Ucid
     */
    fun listUserContentComments(ucId: Long, page: Int, size: Int) : Flow<RemoteDataResult<UserHomeContentCommentListDTO>>

    /**
     * 获取用户评论过的游戏详情页数据
     *
     * @param ucId 用户Ucid
     */
    fun listUserGameComments(ucId: Long, page: Int, size: Int) : Flow<RemoteDataResult<UserHomeGameCommentListDTO>>

    /**
     * 获取用户参与的主题
     *
     * @param ucId 用户Ucid
     */
    fun listUserThreads(ucId: Long, page: Int, size: Int) : Flow<RemoteDataResult<UserThreadListDTO>>

    /**
     * 用户基础信息
     *
     * @param ucId 用户Ucid
     */
    fun getUserSimpleInfo(ucId: Long) : Flow<RemoteDataResult<UserHomeSimpleInfo>>

    /**
     * @param ucId 用户Ucid
     */
    fun getUser(ucId: Long) : Flow<RemoteDataResult<User>>

}
