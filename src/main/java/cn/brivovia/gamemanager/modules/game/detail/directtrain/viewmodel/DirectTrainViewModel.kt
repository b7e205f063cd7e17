/*
 * Loads the direct-train payload for a game, stamps each returned item with the caller's
 * recommendation and stat context, and publishes the result through LiveData. A caller first sets
 * statBundle, recommendGameId and recommendGameName, then calls requestDirectTranInfo. The
 * response passes through transformData and, when its type is non-zero, through loadSuccess, which
 * updates the load state, the cached detail and recommend fields, and mTranInfoLiveData. Host
 * views register per scene type and are flushed by close. All companion accessors resolve the
 * instance from the application's ViewModelStore, so screens share one instance.
 */
package cn.brivovia.gamemanager.modules.game.detail.directtrain.viewmodel

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import framework.FrameworkFacade
import cn.brivovia.gamemanager.business.common.viewmodel.NGStatViewModel
import cn.brivovia.gamemanager.model.common.AlgorithmParams
import cn.brivovia.gamemanager.model.game.AlgorithmGame
import cn.brivovia.gamemanager.model.game.Game
import cn.brivovia.gamemanager.modules.game.detail.directtrain.DirectTrainView
import cn.brivovia.gamemanager.modules.game.detail.directtrain.pojo.DirectTrainInfo
import cn.brivovia.gamemanager.modules.game.detail.directtrain.pojo.GameActivityDetail
import cn.brivovia.gamemanager.modules.game.detail.directtrain.pojo.PlatformActivity
import cn.brivovia.gamemanager.modules.game.detail.directtrain.pojo.RecommendGame
import cn.brivovia.gamemanager.network.ext.callAsFlow
import cn.brivovia.gamemanager.network.ext.ngCatch
import cn.brivovia.library.network.NGNetwork
import cn.brivovia.library.network.impl.NGRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import log.Logger2

class DirectTrainViewModel : NGStatViewModel() {

    /**
     * Receives each accepted response after transformData has run; it is set on the main thread in
     * loadSuccess.
     */
    val mTranInfoLiveData: MutableLiveData<DirectTrainInfo?> = MutableLiveData<DirectTrainInfo?>()

    /**
     * Keyed by scene type, so registering a second view for the same scene replaces the first.
     */
    private val mHostDirectTranViewMap: HashMap<Int, DirectTrainView?> =
        HashMap<Int, DirectTrainView?>()

    /**
     * Read at response time, not request time, and attached to every item that transformData
     * touches.
     */
    var statBundle: Bundle? = null


    /**
     * Assigned only by loadSuccess, before the LiveData update.
     */
    var gameActivityDetail: GameActivityDetail? = null
        private set

    var recommendGame: RecommendGame? = null
        private set

    /**
     * Defaults to 0 until a caller sets it; transformData copies it into the items for types 1, 2
     * and 3.
     */
    var recommendGameId: Int = 0
    var recommendGameName: String? = null

    private fun fakeData(): DirectTrainInfo {

        val directTrainInfo: DirectTrainInfo = DirectTrainInfo()
        if (System.currentTimeMillis().toInt() % 2 == 0) {
            directTrainInfo.type = 1
        } else {
            directTrainInfo.type = 3
        }
        val gameActivityDetails: ArrayList<GameActivityDetail> =
            ArrayList<GameActivityDetail>()
        directTrainInfo.gameActivityDetails = gameActivityDetails
        val gameActivityDetail: GameActivityDetail =
            GameActivityDetail()
        gameActivityDetail.name = "亚军活动，LOL最新福利活动，稳拿测试资格！"
        gameActivityDetail.isShow = 0
        gameActivityDetail.beginTime = System.currentTimeMillis()
        gameActivityDetail.endTime = System.currentTimeMillis() + (60 * 60 * 1000)
        gameActivityDetail.bannerImg = "https://media.example/gamebase/2021/9/8/228597481.jpg"
        gameActivityDetails.add(gameActivityDetail)
        val recommendGame: RecommendGame = RecommendGame()
        val gameInfos: ArrayList<AlgorithmGame> = ArrayList<AlgorithmGame>()
        for (i in 0..10) {
            val game = AlgorithmGame()
            game.setGameName("游戏 $i")
            gameInfos.add(game)
        }
        recommendGame.gameInfos = gameInfos
        directTrainInfo.pullUpRecommendGame = recommendGame
        return directTrainInfo
    }


    fun requestDirectTranInfo(
        gameId: Int,
        pullUpFrom: String,
        onSuccess: () -> Unit = {}
    ) {
        // Runs on Main because loadSuccess uses setValue, which must be called on the main thread.
        viewModelScope.launch(Dispatchers.Main) {
            mState.postValue(LoadState.START_LOADING)
            val request: NGRequest = NGRequest.createMtop(REQUEST_DIRECT_TRAIN)
                .put("gameId", gameId)
                .put("pullUpFrom", pullUpFrom)
            NGNetwork.getInstance().callAsFlow<DirectTrainInfo>(request, DirectTrainInfo::class.java)
                .ngCatch { exception ->
                    Logger2.log("DirectTrainViewModelrequestTranInfo exception: " + exception.errorResponse)
                }
                .map { directTrainInfo: DirectTrainInfo -> transformData(directTrainInfo) }
                .collect { directTrainInfo: DirectTrainInfo ->
                    if (directTrainInfo.type != 0) {
                        // Responses whose type is 0 are dropped here: no success state, no
                        // LiveData update and no onSuccess call.
                        loadSuccess(directTrainInfo)
                        onSuccess.invoke()
                    }
                }
        }
    }

    internal fun loadSuccess(directTrainInfo: DirectTrainInfo) {
        // The fields are filled before the LiveData is set, so observers that read
        // gameActivityDetail or recommendGame see the new values.
        mState.value = LoadState.LOAD_SUCCESS
        gameActivityDetail = directTrainInfo.getGameActivityDetail()
        recommendGame = directTrainInfo.pullUpRecommendGame
        mTranInfoLiveData.setValue(directTrainInfo)
    }

    internal fun transformData(directTrainInfo: DirectTrainInfo): DirectTrainInfo {
        // The show id is refreshed before any item gets its own params object from safeClone, so
        // every item uses the refreshed bucket.
        directTrainInfo.abBucket?.refreshShowId()
        when (directTrainInfo.type) {
            // Type 1 tags activity details, type 2 tags platform activities and type 3 tags
            // recommended games; any other type is returned with only the bucket refreshed.
            1 -> {
                val gameActivityDetails: List<GameActivityDetail>? =
                    directTrainInfo.gameActivityDetails
                gameActivityDetails?.forEach {
                    it.recommentGameId = recommendGameId
                    it.algorithmParams = AlgorithmParams.safeClone(directTrainInfo.abBucket)
                    it.statBundle = statBundle
                }
            }

            2 -> {
                val platformActivities: List<PlatformActivity>? =
                    directTrainInfo.platformActivities
                platformActivities?.forEach {
                    it.recommentGameId = recommendGameId
                    it.algorithmParams = AlgorithmParams.safeClone(directTrainInfo.abBucket)
                    it.statBundle = statBundle
                }
            }

            3 -> {
                val pullUpRecommendGame = directTrainInfo.pullUpRecommendGame
                pullUpRecommendGame?.recommendGameName = recommendGameName
                pullUpRecommendGame?.recommentGameId = recommendGameId
                pullUpRecommendGame?.gameInfos?.forEachIndexed { _, gameInfo ->
                    val algorithmGame = gameInfo as AlgorithmGame
                    algorithmGame.algorithmParams = AlgorithmParams.safeClone(directTrainInfo.abBucket)
                    // The slot and position come from the game itself, layered onto the params
                    // object produced by that game's safeClone call.
                    algorithmGame.algorithmParams.slotId = algorithmGame.slotId
                    algorithmGame.algorithmParams.positionType = algorithmGame.positionType
                    algorithmGame.statBundle = statBundle
                }
            }
        }
        return directTrainInfo
    }

    fun addDirectTrainView(sceneType: Int, directTrainView: DirectTrainView) {
        // Registration is needed for close to report exposure for this scene.
        mHostDirectTranViewMap.put(sceneType, directTrainView)
    }

    fun close(sceneType: Int) {
        // Exposure is reported before removal; an unregistered scene type does nothing.
        mHostDirectTranViewMap.get(sceneType)?.reportExposure()
        mHostDirectTranViewMap.remove(sceneType)
    }

    companion object {

        /**
         * The API name passed to createMtop.
         */
        private const val REQUEST_DIRECT_TRAIN = "mtop.brivovia.cscore.sydabex.getDirectTrain"
        private const val TAG: String = "DirectTrainViewModel"

        /**
         * The shared instance; the same as getViewModel.
         */
        @JvmStatic
        fun getInstance(): DirectTrainViewModel = getViewModel()

        /**
         * Returns the same shared instance as getViewModel.
         */
        @JvmStatic
        fun obtainViewModel(): DirectTrainViewModel = getViewModel()

        @JvmStatic
        fun getViewModel(): DirectTrainViewModel {
            // Requires the application context to implement ViewModelStoreOwner, otherwise the
            // cast throws; NewInstanceFactory builds the view model through its no-argument
            // constructor.
            val viewModelProvider = ViewModelProvider(
                (FrameworkFacade.getInstance().environment.applicationContext as ViewModelStoreOwner).viewModelStore,
                ViewModelProvider.NewInstanceFactory()
            )

            // Returns the instance already held in the application store, creating it on the first
            // call only.
            return viewModelProvider.get<DirectTrainViewModel>(DirectTrainViewModel::class.java)
        }
    }
}
