/*
 * Loads the introduction scene for a game and exposes it to the UI as two LiveData streams: the
 * scene itself and a view state. refresh posts LOADING, then collects the repository flow in
 * viewModelScope and maps each result to ERROR, EMPTY or CONTENT. Only a success with at least one
 * container also posts the scene. All updates go through postValue, so they can be made from any
 * thread.
 */
package cn.gallarel.scene.gamezone.introduction.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.gallarel.framework.model.SceneDTO
import cn.gallarel.scene.gamezone.introduction.repository.IntroductionRepository
import cn.brivovia.gamemanager.business.common.ui.NGStateView.ContentState
import com.r2.diablo.framework.base.result.RemoteDataResult
import kotlinx.coroutines.launch
import log.Logger2
import monitor.ErrorMonitor

class IntroductionViewModel : ViewModel() {

    private val mSceneLiveData = MutableLiveData<SceneDTO>()
    val sceneLiveData: LiveData<SceneDTO> = mSceneLiveData

    private val mStatViewLiveData = MutableLiveData<ContentState>()
    val statViewLiveData: LiveData<ContentState> = mStatViewLiveData

    private fun handleSuccess(data: SceneDTO) {
        mSceneLiveData.postValue(data)
    }

    private fun setStatView(state: ContentState) {
        mStatViewLiveData.postValue(state)
    }

    private val mRepository: IntroductionRepository by lazy {
        IntroductionRepository()
    }

    /**
     * refresh data
     */
    fun refresh(gameId: Int,) {
        // LOADING is posted before the request starts, so the view shows it until a result
        // arrives.
        setStatView(ContentState.LOADING)
        // Collection is tied to viewModelScope, so it is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            // Always asks for the first page with three items.
            mRepository.getIntroductionPageInfo(gameId,1,3).collect { result ->
                if (result is RemoteDataResult.FailureWithCode) {
                    // This branch reports the server's code and message, while the Failure branch
                    // below reports the thrown exception.
                    ErrorMonitor.report(
                        "StrategyViewModel error:" +
                                " code = ${result.code} msg = ${result.msg}")

                    setStatView(ContentState.ERROR)
                }

                if (result is RemoteDataResult.Failure) {
                    Logger2.error("RemoteDataResult Failure:")
                    Logger2.error(result.throwable)

                    ErrorMonitor.report(
                        "StrategyViewModel error:" +
                                " code = ${result.throwable}")

                    setStatView(ContentState.ERROR)
                }

                if (result is RemoteDataResult.Success) {
                    val response = result.value
                    // A null scene, a null container list or an empty one all count as empty. For
                    // example, a scene with zero containers shows EMPTY and posts no scene.
                    if (response.scene?.containers.isNullOrEmpty()) {
                        setStatView(ContentState.EMPTY)
                    } else {
                        setStatView(ContentState.CONTENT)
                        // The scene is non-null here because isNullOrEmpty returned false, which
                        // needs a non-null scene with a non-null containers list.
                        handleSuccess(response.scene!!)
                    }
                }

            }
        }
    }
}
