/*
 * Exposes the recommended game held by the shared DirectTrainViewModel instance as LiveData, and
 * closes that instance's scene by sceneType.
 */
package cn.brivovia.gamemanager.modules.game.detail.directtrain.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.brivovia.gamemanager.modules.game.detail.directtrain.pojo.RecommendGame

class DirectTrainGameVM : ViewModel() {

    var sceneType: Int = 0
    private val directTrainViewModel = DirectTrainViewModel.getInstance()
    private val mRecommendGame = MutableLiveData<RecommendGame>()
    val recommendGame: LiveData<RecommendGame> = mRecommendGame

    fun dismiss() {
        directTrainViewModel.close(sceneType)
    }

    /**
     * This copies the shared value once, so later changes there are not seen until getData is
     * called again.
     */
    fun getData() {
        mRecommendGame.value = directTrainViewModel.recommendGame
    }
}
