/*
 * Implements UserApi as a set of cold coroutine flows, each sending one MTop request through the
 * lazily created UserHomeApi proxy and emitting a RemoteDataResult. Every method follows the same
 * path: it builds a PublicParams map from its arguments, calls the matching UserHomeApi method,
 * converts the response with ResponseUtils.toRemoteDataResult, and emits the result. Any Exception
 * on that path is caught inside the flow and emitted as a Failure, so collectors receive a result
 * value instead of a thrown error. flowOn(Dispatchers.IO) moves the parameter building, the
 * request and the conversion off the collector's thread. Nothing runs until a flow is collected,
 * and collecting the same flow again sends the request again.
 */
package cn.brivovia.gamemanager.modules.userprofile.model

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
import com.r2.diablo.base.data.DiablobaseData
import com.r2.diablo.framework.base.result.RemoteDataResult
import community.UserApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import app.ui.helper.ResponseUtils
import app.mtop.params.PublicParams
import community.api.UserHomeApi

/**
 * 用户信息Service
 */
class UserProfileRepositoryImpl : UserApi {

    /**
     * Kotlin's lazy, in its default synchronized mode, builds the proxy once, on first access.
     * Every access happens inside a flow body, so that first creation runs on an IO thread when a
     * flow is first collected, not when this class is constructed.
     */
    private val userProfileApiService: UserHomeApi by lazy {
        DiablobaseData.getInstance().createMTopInterface(UserHomeApi::class.java)
    }

    /**
     * The getter only forwards to the lazy proxy, so every method below shares that one instance.
     */
    private val apiService: UserHomeApi
        get() = userProfileApiService

    /**
     * 获取用户主页的内容列表
     */
    override fun listUserContents(
        targetUcid: Long,
        page: Int,
        size: Int
    ): Flow<RemoteDataResult<UserHomeContentListDTO>> = flow {
        // The try covers parameter building, the request and the conversion, so a failure in any
        // of them becomes a Failure emission rather than an exception at the collector.
        try {
            // The target user goes under "targetUcid" here, as in listUserGameComments, while the
            // profile, reply, thread and video calls use "ucid". Page and size pass through
            // unchecked, so page 1 and size 20 are sent as 1 and 20.
            val params = PublicParams.newBuilder()
                .putLong("targetUcid", targetUcid)
                .putInt("page", page)
                .putInt("size", size)
                .build()
            // This call runs on Dispatchers.IO because of the flowOn applied to the whole flow.
            val response = apiService.getHomePageList(params)
            // ResponseUtils decides how the raw response maps to a RemoteDataResult, and this
            // method adds nothing to that mapping.
            emit(ResponseUtils.toRemoteDataResult(response))
        } catch (e: Exception) {
            // Failure is built from e.cause rather than from e itself, and every method below ends
            // the same way.
            emit(RemoteDataResult.Failure(e.cause))
        }
    }.flowOn(Dispatchers.IO)

    /**
     * 根据用户id获取对应用户的信息
     *
     * @param ucId 用户id.
     */
    override fun getUser(ucId: Long): Flow<RemoteDataResult<User>> = flow {
        try {
            // Only "ucid" is sent, and the reply is typed as the User model rather than a DTO.
            val params = PublicParams.newBuilder().putLong("ucid", ucId).build()
            val response = apiService.getBasicUserInfo(params)
            emit(ResponseUtils.toRemoteDataResult(response))
        } catch (e: Exception) {
            emit(RemoteDataResult.Failure(e.cause))
        }
    }.flowOn(Dispatchers.IO)

    /**
     * 取消关注用户
     */
    override fun unfollowUsers(targetUcidList: List<Long>): Flow<RemoteDataResult<BooleanResultSuccess>> =
        flow {
            try {
                // The whole list goes under one key, so unfollowing several users takes a single
                // request.
                val params =
                    PublicParams.newBuilder().putList("targetUcidList", targetUcidList).build()
                // cancelRelation is the counterpart of the addRelation call in followUser, which
                // takes a single id instead of a list.
                val response = apiService.cancelRelation(params)
                emit(ResponseUtils.toRemoteDataResult(response))
            } catch (e: Exception) {
                emit(RemoteDataResult.Failure(e.cause))
            }
        }.flowOn(Dispatchers.IO)

    /**
     * 获取用户主页的评论列表
     * @param ucId ucid
     * @param page 页码
     * @param size 数目
     */
    override fun listUserGameComments(
        ucId: Long,
        page: Int,
        size: Int
    ): Flow<RemoteDataResult<UserHomeGameCommentListDTO>> = flow {
        try {
            // This call uses the same "targetUcid" key and the same page and size pair as
            // listUserContents.
            val params = PublicParams.newBuilder()
                .putLong("targetUcid", ucId)
                .putInt("page", page)
                .putInt("size", size)
                .build()
            val response = apiService.listGameCommentsByUser(params)
            emit(ResponseUtils.toRemoteDataResult(response))
        } catch (e: Exception) {
            emit(RemoteDataResult.Failure(e.cause))
        }
    }.flowOn(Dispatchers.IO)

    /**
     * 更新用户名
     * @param userName 用户名
     */
    override fun updateNickName(
        userName: String,
        typeId: Int
    ): Flow<RemoteDataResult<NickNameResult>> = flow {
        try {
            // typeId is forwarded unchanged next to the new name under "userName".
            val params =
                PublicParams.newBuilder().putString("userName", userName).putInt("typeId", typeId)
                    .build()
            val response = apiService.updateUserName(params)
            emit(ResponseUtils.toRemoteDataResult(response))
        } catch (e: Exception) {
            emit(RemoteDataResult.Failure(e.cause))
        }
    }.flowOn(Dispatchers.IO)

    /**
     * 删除玩过的游戏
     */
    override fun unfollowGame(gameId: Int): Flow<RemoteDataResult<BooleanResultSuccess>> = flow {
        try {
            val params = PublicParams.newBuilder().putInt("gameId", gameId).build()
            // deletePlayedGame removes the game using a single "gameId" key. followGame sends the
            // same key to addPlayedGame.
            val response = apiService.deletePlayedGame(params)
            emit(ResponseUtils.toRemoteDataResult(response))
        } catch (e: Exception) {
            emit(RemoteDataResult.Failure(e.cause))
        }
    }.flowOn(Dispatchers.IO)

    /**
     * 用户主页的内容的评论列表
     * @param ucId ucid
     * @param page 页码
     * @param size 数目
     */
    override fun listUserContentComments(
        ucId: Long,
        page: Int,
        size: Int
    ): Flow<RemoteDataResult<UserHomeContentCommentListDTO>> = flow {
        try {
            // The content reply list is keyed by "ucid", unlike the game comment list above, which
            // uses "targetUcid".
            val params =
                PublicParams.newBuilder().putLong("ucid", ucId).putInt("page", page)
                    .putInt("size", size).build()
            val response = apiService.getReplyList(params)
            emit(ResponseUtils.toRemoteDataResult(response))
        } catch (e: Exception) {
            emit(RemoteDataResult.Failure(e.cause))
        }
    }.flowOn(Dispatchers.IO)

    /**
     * 更新用户头像
     * @param imageUrl 头像url
     * @param thumbnailUrl 头像缩略图
     */
    override fun updateAvatar(
        imageUrl: String,
        thumbnailUrl: String
    ): Flow<RemoteDataResult<UpdateAvatarResult>> = flow {
        try {
            // Both URLs go out as plain strings. This method sends no image data itself, only the
            // two references.
            val params =
                PublicParams.newBuilder().putString("imageUrl", imageUrl)
                    .putString("thumbnailUrl", thumbnailUrl)
                    .build()
            val response = apiService.updateAvatar(params)
            emit(ResponseUtils.toRemoteDataResult(response))
        } catch (e: Exception) {
            emit(RemoteDataResult.Failure(e.cause))
        }
    }.flowOn(Dispatchers.IO)

    /**
     * 获取用户主页用户信息
     *
     * @param ucId ucid.
     */
    override fun getUserHome(ucId: Long): Flow<RemoteDataResult<UserHomeUserDTO>> = flow {
        try {
            // getUserInfo here, getBasicUserInfo in getUser and getSimpleUserInfo in
            // getUserSimpleInfo all take the same single "ucid" parameter and return different
            // models.
            val params = PublicParams.newBuilder().putLong("ucid", ucId).build()
            val response = apiService.getUserInfo(params)
            emit(ResponseUtils.toRemoteDataResult(response))
        } catch (e: Exception) {
            emit(RemoteDataResult.Failure(e.cause))
        }
    }.flowOn(Dispatchers.IO)

    /**
     * 获取用户个人主页的帖子列表
     *
     * @param ucId 用户id
     * @param page 页码
     * @param size 数量
     */
    override fun listUserThreads(
        ucId: Long,
        page: Int,
        size: Int
    ): Flow<RemoteDataResult<UserThreadListDTO>> = flow {
        try {
            // The thread and video lists share the ucid, page and size shape and differ only in
            // the endpoint called.
            val params =
                PublicParams.newBuilder().putLong("ucid", ucId).putInt("page", page)
                    .putInt("size", size).build()
            val response = apiService.getThreadList(params)
            emit(ResponseUtils.toRemoteDataResult(response))
        } catch (e: Exception) {
            emit(RemoteDataResult.Failure(e.cause))
        }
    }.flowOn(Dispatchers.IO)

    /**
     * 获取用户视频列表
     * @param ucId ucid
     */
    override fun listUserVideos(
        ucId: Long,
        page: Int,
        size: Int
    ): Flow<RemoteDataResult<UserVideoListDTO>> = flow {
        try {
            val params =
                PublicParams.newBuilder().putLong("ucid", ucId).putInt("page", page)
                    .putInt("size", size).build()
            // getVideoList receives exactly the same parameters as getThreadList in
            // listUserThreads.
            val response = apiService.getVideoList(params)
            emit(ResponseUtils.toRemoteDataResult(response))
        } catch (e: Exception) {
            emit(RemoteDataResult.Failure(e.cause))
        }
    }.flowOn(Dispatchers.IO)

    /**
     * 关注一个用户
     * @param targetUcid 关注的目标uc号
     */
    override fun followUser(targetUcid: Long): Flow<RemoteDataResult<BooleanResultSuccess>> = flow {
        try {
            // Each request follows one user, while unfollowUsers can drop several in one request.
            val params = PublicParams.newBuilder().putLong("targetUcid", targetUcid).build()
            val response = apiService.addRelation(params)
            emit(ResponseUtils.toRemoteDataResult(response))
        } catch (e: Exception) {
            emit(RemoteDataResult.Failure(e.cause))
        }
    }.flowOn(Dispatchers.IO)

    /**
     * 添加玩过的游戏
     *
     * @param gameId 游戏id
     */
    override fun followGame(gameId: Int): Flow<RemoteDataResult<BooleanResultSuccess>> = flow {
        try {
            // This uses the same single "gameId" parameter as unfollowGame, so adding and removing
            // a played game are symmetric calls.
            val params = PublicParams.newBuilder().putInt("gameId", gameId).build()
            val response = apiService.addPlayedGame(params)
            emit(ResponseUtils.toRemoteDataResult(response))
        } catch (e: Exception) {
            emit(RemoteDataResult.Failure(e.cause))
        }
    }.flowOn(Dispatchers.IO)

    /**
     * 更新用户签名
     * @param sign 签名
     */
    override fun updateUserSign(sign: String): Flow<RemoteDataResult<UserSign>> = flow {
        try {
            // The sign text is sent unmodified, with no length or content check in this method.
            val params = PublicParams.newBuilder().putString("sign", sign).build()
            val response = apiService.updateSign(params)
            emit(ResponseUtils.toRemoteDataResult(response))
        } catch (e: Exception) {
            emit(RemoteDataResult.Failure(e.cause))
        }
    }.flowOn(Dispatchers.IO)

    /**
     * 获取用户的简要信息
     */
    override fun getUserSimpleInfo(
        ucId: Long
    ): Flow<RemoteDataResult<UserHomeSimpleInfo>> = flow {
        try {
            // The request has the same shape as getUser and getUserHome. Only the endpoint and the
            // result model, UserHomeSimpleInfo, differ.
            val params =
                PublicParams.newBuilder().putLong("ucid", ucId).build()
            val response = apiService.getSimpleUserInfo(params)
            emit(ResponseUtils.toRemoteDataResult(response))
        } catch (e: Exception) {
            emit(RemoteDataResult.Failure(e.cause))
        }
    }.flowOn(Dispatchers.IO)

    /**
     * 更新用户信息
     * @param gender   性别
     * @param birthday   生日
     * @param provinceId   省id
     * @param cityId   市id
     */
    override fun updateUserProfile(
        gender: Int,
        birthday: String,
        provinceId: Int,
        cityId: Int,
    ): Flow<RemoteDataResult<Any>> = flow {
        try {
            // All four fields are sent in every call, and the signature offers no way to send only
            // some of them.
            val params =
                PublicParams.newBuilder()
                    .putInt("gender", gender)
                    .putString("birthday", birthday)
                    .putInt("provinceId", provinceId)
                    .putInt("cityId", cityId)
                    .build()
            val response = apiService.updateUserInfo(params)
            emit(ResponseUtils.toRemoteDataResult(response))
        } catch (e: Exception) {
            // The result is typed as Any, so a successful emission carries no specific model for
            // callers to read.
            emit(RemoteDataResult.Failure(e.cause))
        }
    }.flowOn(Dispatchers.IO)

}
