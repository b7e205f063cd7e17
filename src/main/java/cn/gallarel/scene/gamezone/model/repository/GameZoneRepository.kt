/*
 * Loads a game's data from a remote API as a single-value Flow. getGameHeadAndDetail reads local
 * download, install and reservation state for the game and builds request parameters from them and
 * from the navigation arguments. It then calls one of two endpoints and wraps the outcome in a
 * RemoteDataResult. The work runs on the injected dispatcher through flowOn. Success, a null
 * response and a thrown exception each end in exactly one emitted value.
 */
package cn.gallarel.scene.gamezone.model.repository

import cn.brivovia.mtop.GameZoneApi
import cn.brivovia.mtop.TouristGameZoneApi
import cn.gallarel.scene.gamezone.model.GameZoneDTO
import cn.brivovia.gamemanager.GameManager
import com.r2.diablo.framework.base.result.RemoteDataResult
import download.db.DownloadRecordDao
import gamedetail.GameDetailArgs
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import locator.ServiceLocator
import app.mtop.params.PublicParams as RequestBody
import app.ui.helper.ResponseUtils

class GameZoneRepository(private val mGameZoneApiService: GameZoneApi, private val mDispatcher: CoroutineDispatcher) {

    /**
     * The flow is cold, so every collection repeats the local lookups and the network call.
     */
    fun getGameHeadAndDetail(gameDetailArgs: GameDetailArgs,needTopPositionData:Boolean): Flow<RemoteDataResult<GameZoneDTO>> = flow<RemoteDataResult<GameZoneDTO>> {
        val result: RemoteDataResult<GameZoneDTO> = try {
            val gameId = gameDetailArgs.getGameId()
            val downloadRecordDao: DownloadRecordDao = ServiceLocator.getService(DownloadRecordDao::class.java)
            val apkRecord = downloadRecordDao.getApkRecordByGameId(gameId)
            // Install and reservation flags go out as the strings "true" or "false", while
            // needTopPositionData is put as a real boolean.
            val builder = RequestBody.newBuilder().putInt("gameId", gameId).putString("hasInstalled", GameManager.getInstance().hasInstalled(gameId).toString()).putString("hasReserved", GameManager.getInstance().hasReserved(gameId).toString()).putBoolean("needTopPositionData",needTopPositionData)
            // Null or empty navigation values are left out of the request rather than sent as
            // blank strings; the same applies to the next two blocks.
            gameDetailArgs.getPackageFrom().takeIf {!it.isNullOrEmpty()
            }?.let {
                builder.putString("packageFrom", it)
            }
            gameDetailArgs.getPullUpFrom().takeIf {!it.isNullOrEmpty()
            }?.let {
                builder.putString("pullUpFrom", it)
            }
            gameDetailArgs.getSceneId().takeIf {!it.isNullOrEmpty()
            }?.let {
                builder.putString("sceneId", it)
            }
            // downloadState is sent only when a local download record exists for this game.
            if (apkRecord != null) {
                builder.putString("downloadState", apkRecord.downloadState.toString())
            }

            // The endpoint is chosen by the runtime type of the injected API, so one repository
            // can serve both tourist and regular callers.
            val response=if (mGameZoneApiService is TouristGameZoneApi){
                mGameZoneApiService.getTouristGameZone(builder.build())
            }else{
                mGameZoneApiService.getGameZoneHome(builder.build())
            }

            // A null response becomes a Failure without a cause, which keeps it distinct from the
            // exception case below.
            if (response == null) RemoteDataResult.Failure(null) else ResponseUtils.toRemoteDataResult(response)
        } catch (e: Exception) {

            // The failure carries the thrown exception.
            RemoteDataResult.Failure(e)

        }
        emit(result)
    }.flowOn(mDispatcher)

}
