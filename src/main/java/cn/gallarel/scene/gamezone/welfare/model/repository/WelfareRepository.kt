/*
 * Fetches one game's welfare scene from a remote API as a cold Flow that emits a RemoteDataResult
 * per collection, with any thrown exception emitted as a Failure instead of reaching the
 * collector.
 */
package cn.gallarel.scene.gamezone.welfare.model.repository

import app.mtop.params.PublicParams
import app.ui.helper.ResponseUtils
import cn.gallarel.scene.gamezone.welfare.model.WelfareSceneResponse
import com.r2.diablo.base.data.DiablobaseData
import com.r2.diablo.framework.base.result.RemoteDataResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import welfare.api.WelfareSceneApi

class WelfareRepository {

    /**
     * Built on first access, then reused for every later request from this repository.
     */
    private val mApiService: WelfareSceneApi by lazy {
        DiablobaseData.getInstance().createMTopInterface(WelfareSceneApi::class.java)
    }

    private fun getApiService(): WelfareSceneApi {
        return mApiService
    }

    /**
     * Each collect sends a new request; flowOn runs the call and conversion on Dispatchers.IO
     * while the collector keeps its own context.
     */
    fun getWelfarePageInfo(gameId: Int): Flow<RemoteDataResult<WelfareSceneResponse>> = flow {
        try {
            val params = PublicParams
                .newBuilder()
                .putInt("gameId", gameId)
                .build()
            val response = getApiService().fetchWelfareScene(params)
            emit(ResponseUtils.toRemoteDataResult(response))
        }catch (e:Exception){
            emit(RemoteDataResult.Failure(e))
        }
    }.flowOn(Dispatchers.IO)

}
