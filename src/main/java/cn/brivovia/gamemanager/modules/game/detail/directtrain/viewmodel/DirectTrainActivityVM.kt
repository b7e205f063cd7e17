/*
 * Exposes the activity detail held by the shared DirectTrainViewModel instance as LiveData, and
 * closes that instance's scene by sceneType; gameActivityDetail emits nothing until getData is
 * called.
 */
package cn.brivovia.gamemanager.modules.game.detail.directtrain.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.brivovia.gamemanager.modules.game.detail.directtrain.pojo.GameActivityDetail

class DirectTrainActivityVM : ViewModel() {

    /**
     * Set this before dismiss, because dismiss passes it to close.
     */
    var sceneType = 0

    private val directTrainViewModel = DirectTrainViewModel.getInstance()
    private val mGameActivityDetail = MutableLiveData<GameActivityDetail>()
    val gameActivityDetail: LiveData<GameActivityDetail> = mGameActivityDetail

    fun dismiss() {
        directTrainViewModel.close(sceneType)
    }

    fun getData() {
        mGameActivityDetail.value = directTrainViewModel.gameActivityDetail
    }
}
