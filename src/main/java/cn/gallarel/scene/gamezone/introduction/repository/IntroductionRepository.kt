/*
 * Fetches one page of game walkthrough introduction data through the MTOP API and wraps the reply
 * as a RemoteDataResult inside a cold flow. The request runs on the IO dispatcher via flowOn. Any
 * exception becomes a Failure emission, so collectors get a result value instead of an exception.
 */
package cn.gallarel.scene.gamezone.introduction.repository

import app.api.response.MtopResult2
import app.mtop.params.PublicParams
import app.ui.helper.ResponseUtils
import com.r2.diablo.base.data.mtop.NGDataResult
import cn.gallarel.component.brivovia.introduction.model.IntroductionSceneResponse
import com.r2.diablo.base.data.DiablobaseData
import com.r2.diablo.framework.base.result.RemoteDataResult
import sydabex.api.GameWalkthroughApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class IntroductionRepository {

    /**
     * Created on the first call to getIntroductionPageInfo, not when the repository is
     * constructed.
     */
    private val mApiService: GameWalkthroughApi by lazy {
        DiablobaseData.getInstance().createMTopInterface(
            GameWalkthroughApi::class.java
        )
    }


    fun getIntroductionPageInfo(
        gameId: Int,page: Int,size: Int
    ): Flow<RemoteDataResult<IntroductionSceneResponse>> =
        flow {
            try {
                val params = PublicParams.newBuilder()
                    .putInt("gameId", gameId)
                    .putInt("page", page)
                    .putInt("size", size)
                    .build()
                // The cast is unchecked because of generic erasure, so a mismatched payload type
                // only fails later, when the value is read.
                @Suppress("UNCHECKED_CAST")
                val mtopResult = mApiService.getGameWalkthrough(params) as MtopResult2<NGDataResult<IntroductionSceneResponse>>
                emit(ResponseUtils.toRemoteDataResult(mtopResult))
            } catch (e: Exception) {
                // Errors from building the parameters or from the call itself both end up here.
                emit(RemoteDataResult.Failure(e))
            }
        }.flowOn(Dispatchers.IO)
}
