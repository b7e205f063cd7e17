/*
 * Publishes content states as (state, message) pairs through LiveData; each show method posts one
 * pair for observers of stateViewLiveData.
 */
package cn.brivovia.gamemanager.modules.common.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.brivovia.gamemanager.business.common.ui.NGStateView.ContentState

/**
 * 通过 LiveData 分发内容状态的 ViewModel
 */
open class StatViewModel : ViewModel() {

    // 内容状态变更的观察者
    private val mStateViewLiveData: MutableLiveData<Pair<ContentState, String>> = MutableLiveData()
    val stateViewLiveData: MutableLiveData<Pair<ContentState, String>> get() = mStateViewLiveData

    open fun showContent() {
        // Because postValue is used, these methods can be called from any thread and the pair is
        // delivered on the main thread, but quick successive posts may collapse so that only the
        // last one reaches observers.
        stateViewLiveData.postValue(Pair(ContentState.CONTENT, ""))
    }

    open fun showEmpty(msgTip: String) {
        stateViewLiveData.postValue(Pair(ContentState.EMPTY, msgTip))
    }

    open fun showError(msgTip: String) {
        stateViewLiveData.postValue(Pair(ContentState.ERROR, msgTip))
    }

    open fun showLoading() {
        stateViewLiveData.postValue(Pair(ContentState.LOADING, ""))
    }
}
