/*
 * Loads a game's welfare scene and exposes it to the UI as LiveData alongside a page state.
 * refresh posts LOADING, collects the repository flow, and maps each result to ERROR, EMPTY or
 * CONTENT. On content it writes gameId and gameName into every config item's content before
 * posting the scene. Those written values come from the gameId and gameName properties as they
 * stand when the result arrives.
 */
package cn.gallarel.scene.gamezone.welfare.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.gallarel.scene.gamezone.welfare.model.repository.WelfareRepository
import cn.gardero.hradapter.model.AdapterList
import cn.brivovia.gamemanager.business.common.ui.NGStateView
import cn.brivovia.resourceposition.pojo.ComponentInfo
import cn.brivovia.resourceposition.pojo.PositionInfo
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.framework.base.result.RemoteDataResult
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import log.Logger2
import log.Logger2 as DebugLog

class WelfareViewModel : ViewModel() {

    var gameName: String = ""

    // 运营位信息的LiveData
    private val mSceneLiveData = MutableLiveData<PositionInfo>()
    val sceneLiveData: LiveData<PositionInfo> get() = mSceneLiveData

    // 内部组件列表
    val componentList = AdapterList<ComponentInfo>()

    // 页面加载状态的LiveData
    private val mStatViewLiveData = MutableLiveData<NGStateView.ContentState>()
    val statViewLiveData: LiveData<NGStateView.ContentState> get() = mStatViewLiveData

    private val mRepository by lazy {
        WelfareRepository()
    }

    private fun appendGameInfo(content: JSONObject) {
        content.put("gameId",gameId)
        content.put("gameName",gameName)
    }

    /**
     * Mutates each item's content JSONObject in place before posting, so observers receive items
     * that already carry gameId and gameName; items whose content is null are skipped.
     */
    private fun handleSuccess(sceneDto: PositionInfo) {
        // 内部组件
        sceneDto.configItems?.forEach { info->
            info.content?.apply {
                appendGameInfo(this)
            }
        }
        mSceneLiveData.postValue(sceneDto)
    }


    /**
     * postValue hands the value to the main thread; if several values are posted before it runs,
     * observers see only the last one, so LOADING can be skipped when a result arrives quickly.
     */
    private fun setStatView(contentState: NGStateView.ContentState) {
        mStatViewLiveData.postValue(contentState)
    }

    var gameId: Int = 0

    fun refresh(gameId: Int) {
        setStatView(NGStateView.ContentState.LOADING)
        viewModelScope.launch{
            mRepository.getWelfarePageInfo(gameId).collect{
               when (it) {
                   is RemoteDataResult.FailureWithCode -> {
                       Logger2.a("WelfareViewModel error: code = ${it.code} msg = ${it.msg}")
                       setStatView(NGStateView.ContentState.ERROR)
                   }
                   is RemoteDataResult.Failure -> {
                       DebugLog.log("RemoteDataResult Failure:")
                       DebugLog.log(it.throwable)
                       Logger2.a("WelfareViewModel error: code = ${it.throwable}")
                       setStatView(NGStateView.ContentState.ERROR)
                   }
                   is RemoteDataResult.Success ->{
                       val value = it.value
                       // Null or empty configItems yield EMPTY and leave sceneLiveData unchanged,
                       // so observers keep any scene posted earlier.
                       if (value.configItems.isNullOrEmpty()){
                           setStatView(NGStateView.ContentState.EMPTY)
                       }else{
                           setStatView(NGStateView.ContentState.CONTENT)
                           handleSuccess(value)
                       }
                   }
               }
            }
        }
    }
}
