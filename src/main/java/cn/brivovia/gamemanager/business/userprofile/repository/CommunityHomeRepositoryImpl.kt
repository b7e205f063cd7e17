/*
 * Wraps the remote community-board service in Kotlin flows for the board home screens. Every
 * method builds a PublicParams request from its arguments, calls the matching service method on
 * the lazily created proxy, converts the ResultDTO with ResponseUtils.toRemoteDataResult and emits
 * the result. An exception from building the request, making the call or converting the response
 * is emitted as RemoteDataResult.Failure. The flows are cold, so nothing is sent until a collector
 * subscribes, and each new collection sends the request again. The service proxy is the only state
 * the methods share.
 */
package cn.brivovia.gamemanager.business.userprofile.repository

import community.api.CommunityBoardApi
import community.BoardApi
import app.ui.helper.ResponseUtils
import app.mtop.params.PublicParams
import response.ResultDTO
import com.brivovia.cs.core.open.community.dto.ListBoardInfoDTO
import com.brivovia.cs.core.open.community.dto.ListHotBoardDTO
import com.brivovia.cs.core.open.community.home.dto.CommunityNavigationListDTO
import com.brivovia.cs.core.open.community.home.dto.ListBoardByGameCateDTO
import com.brivovia.cs.core.open.community.home.dto.ListCustomBoardDTO
import com.brivovia.cs.core.open.community.home.dto.ListFollowBoardDTO
import com.r2.diablo.base.data.DiablobaseData
import com.r2.diablo.base.data.mtop.BooleanResult
import com.r2.diablo.framework.base.result.RemoteDataResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class CommunityHomeRepositoryImpl(): BoardApi{
    /**
     * The proxy is created on first use by any method, not at construction, and all methods then
     * reuse it. Lazy's default synchronized mode means that concurrent first collections on IO
     * threads still create only one instance.
     */
    private val communityHomeApiService by lazy {
        DiablobaseData.getInstance().createMTopInterface(CommunityBoardApi::class.java)
    }

    /**
     * 关注或取消关注版块
     */
    override fun followBoard(boardId: Int, cancel: Boolean): Flow<RemoteDataResult<BooleanResult>> {
        return flow {
            // Each collection emits exactly one value: the mapped response, or a Failure built
            // from the caught exception. Errors arrive as values instead of being thrown to the
            // collector.
            try {
                // Building the request sits inside the try, so a failure here is also emitted as
                // Failure rather than thrown.
                val requestBody = PublicParams.newBuilder()
                    .putInt("boardId", boardId)
                    .putBoolean("cancel", cancel)
                    .build()
                // Because of the flowOn below, this call runs on Dispatchers.IO whatever
                // dispatcher the collector uses.
                val response: ResultDTO<BooleanResult> = communityHomeApiService.followBoard(requestBody)
                val remoteDataResult: RemoteDataResult<BooleanResult> =
                    ResponseUtils.toRemoteDataResult(response)
                emit(remoteDataResult)
            } catch (e: Exception) {
                // Failure holds the caught exception itself, so a collector can check its type
                // after receiving it as a value.
                emit(RemoteDataResult.Failure(e))
            }
        }.flowOn(Dispatchers.IO)
    }
    /**
     * 查询版块基础信息
     */
    override fun listBoardInfo(requests: String): Flow<RemoteDataResult<ListBoardInfoDTO>> {
        return flow {
            try {
                // The string is sent unchanged under the key requests and is not parsed or checked
                // here; the caller must format it.
                val requestBody = PublicParams.newBuilder()
                    .putString("requests", requests)
                    .build()
                val resultDTO = communityHomeApiService.listBoardInfo(requestBody)
                val resultData = ResponseUtils.toRemoteDataResult(resultDTO)
                emit(resultData)
            } catch (e: Exception) {
                emit(RemoteDataResult.Failure(e))
            }
        }.flowOn(Dispatchers.IO)
    }

    /**
     * 查询自定义版块基础信息
     */
    override fun listCustomBoard(customId: Int): Flow<RemoteDataResult<ListCustomBoardDTO>> {
       return flow {
           try {
               val requestBody = PublicParams.newBuilder()
                   .putInt("customId", customId)
                   .build()
               // The service method is named listCustomBoards, while this override is
               // listCustomBoard; the customId is the only field sent.
               val resultDTO = communityHomeApiService.listCustomBoards(requestBody)
               val resultData = ResponseUtils.toRemoteDataResult(resultDTO)
               emit(resultData)
           } catch (e: Exception) {
               emit(RemoteDataResult.Failure(e))
           }
       }.flowOn(Dispatchers.IO)
    }


    /**
     * 根据游戏分类查询版块列表
     */
    override fun listBoardByGameCate(statFlag: String, sortType: Int, page: Int, size: Int):
            Flow<RemoteDataResult<ListBoardByGameCateDTO>> {
        return flow {
            try {
                // All four values go to the server as given, with no range checks, so a zero or
                // negative page or size is passed on unchanged.
                val requestBody = PublicParams.newBuilder()
                    .putString("statFlag", statFlag)
                    .putInt("sortType", sortType)
                    .putInt("page", page)
                    .putInt("size", size)
                    .build()
                val resultDTO = communityHomeApiService.listBoardByGameCate(requestBody)
                val resultData = ResponseUtils.toRemoteDataResult(resultDTO)
                emit(resultData)
            } catch (e: Exception) {
                emit(RemoteDataResult.Failure(e))
            }
        }.flowOn(Dispatchers.IO)
    }


    /**
     * 分页查询热门版块列表
     */
    override fun listHotBoard(page: Int, sie: Int): Flow<RemoteDataResult<ListHotBoardDTO>> {
        return flow {
            try {
                // The parameter sie is sent under the key size, giving the same paging pair as
                // listBoardByGameCate.
                val requestBody = PublicParams.newBuilder()
                    .putInt("page", page)
                    .putInt("size", sie)
                    .build()
                val resultDTO = communityHomeApiService.listHotBoards(requestBody)
                val resultData = ResponseUtils.toRemoteDataResult(resultDTO)
                emit(resultData)
            } catch (e: Exception) {
                emit(RemoteDataResult.Failure(e))
            }
        }.flowOn(Dispatchers.IO)
    }

    /**
     * 查询导航模块
     */
    override fun getNavigation(): Flow<RemoteDataResult<CommunityNavigationListDTO>> {
        return flow {
            try {
                // Nothing is put into the builder, so this call sends no call-specific keys;
                // listFollowBoard below does the same.
                val requestBody = PublicParams.newBuilder().build()
                val resultDTO = communityHomeApiService.getNavigations(requestBody)
                val resultData = ResponseUtils.toRemoteDataResult(resultDTO)
                emit(resultData)
            } catch (e: Exception) {
                emit(RemoteDataResult.Failure(e))
            }
        }.flowOn(Dispatchers.IO)
    }

    /**
     * 查询用户关注的版块列表
     */
    override fun listFollowBoard(): Flow<RemoteDataResult<ListFollowBoardDTO>> {
        return flow {
            try {
                val requestBody = PublicParams.newBuilder().build()
                // No user id is passed here, so whose followed boards come back is not decided by
                // anything this method sends.
                val resultDTO = communityHomeApiService.listFollowBoards(requestBody)
                val resultData = ResponseUtils.toRemoteDataResult(resultDTO)
                emit(resultData)
            } catch (e: Exception) {
                emit(RemoteDataResult.Failure(e))
            }
        }.flowOn(Dispatchers.IO)
    }
}
