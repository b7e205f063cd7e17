/*
 * Fetches the home index list as a cold flow, where each collection builds default public
 * parameters, calls the home service once and emits a single RemoteDataResult. That result is
 * either the converted response or a Failure wrapping the thrown exception. flowOn moves the
 * request onto the IO dispatcher, so a collector on the main thread is not blocked.
 */
package cn.brivovia.gamemanager.modules.indexV3.respository

import app.discover.DiscoverHomeService
import app.mtop.params.PublicParams
import response.toRemoteDataResult
import cn.brivovia.gamemanager.modules.indexV3.model.IndexListDTO
import com.r2.diablo.base.data.DiablobaseData
import com.r2.diablo.framework.base.result.RemoteDataResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class IndexRepository {
    /**
     * Built on first access, so the service proxy exists only once a list is requested.
     */
    private val indexApiService by lazy {
        DiablobaseData.getInstance().createMTopInterface(DiscoverHomeService::class.java)
    }

    fun getIndexList(): Flow<RemoteDataResult<IndexListDTO>> {
        return flow {
            try {
                val params = PublicParams.newBuilder()
                    .build()
                emit(indexApiService.fetchHomeList(params).toRemoteDataResult())
            } catch (e: Exception) {
                // Errors become a Failure value instead of ending the flow. It carries the
                // exception itself.
                emit(RemoteDataResult.Failure(e))
            }
        }.flowOn(Dispatchers.IO)
    }
}
