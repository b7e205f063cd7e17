/*
 * Fetches the ranking category navigation list for a given rank type and date type from
 * RankRepository, inside viewModelScope. The result is published through the read-only
 * rankClassify LiveData. A success posts the category list. Both Failure and FailureWithCode post
 * null, so an observer treats null as a failed load. Each call launches its own collection, and
 * every result it emits posts a value.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.model.pojo.CategoryNavigationDTO
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.model.pojo.CategoryNavigationData
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.model.RankRepository
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.pojo.RankDateType
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.pojo.RankType

import com.r2.diablo.framework.base.result.RemoteDataResult

import kotlinx.coroutines.launch

import log.Logger2 as DebugLog
import log.Logger2 as TraceLog

class RankClassifyViewModel : ViewModel() {

    /**
     * The repository is created on the first getRankClassify call, not when the ViewModel is
     * built.
     */
    private val mRankRepository by lazy {
        RankRepository()
    }

    /**
     * Only this class writes the mutable holder; observers get the read-only view below.
     */
    private val mRankClassify = MutableLiveData<List<CategoryNavigationDTO>?>()
    val rankClassify: LiveData<List<CategoryNavigationDTO>?> = mRankClassify


    /**
     * 获取排行榜分类导航
     */
    fun getRankClassify(rankType: RankType, rankDateType: RankDateType) {
        // Collection stops when the ViewModel is cleared, because viewModelScope is cancelled
        // then.
        viewModelScope.launch {
            mRankRepository.getRankClassify(rankType, rankDateType)
                .collect {
                    val isSuccess = it is RemoteDataResult.Success
                    DebugLog.log("Rank# result is Success $isSuccess")
                    if (it is RemoteDataResult.Success) {
                        // A success value must be a CategoryNavigationData, or this cast throws.
                        val data = (it.value as CategoryNavigationData)
                        // postValue hands the list to the main thread. If several results are
                        // posted before it runs, observers see only the last one.
                        mRankClassify.postValue(data.categoryNavigationDTOList)
                    }

                    if (it is RemoteDataResult.Failure) {
                        TraceLog.error("RemoteDataResult Failure:")
                        TraceLog.error(it.throwable)
                        val throwable = it.throwable
                        // Posting null here replaces any earlier list, so observers stop showing
                        // stale categories after a failure.
                        mRankClassify.postValue(null)
                    }

                    if (it is RemoteDataResult.FailureWithCode) {
                        val code = it.code
                        val msg = it.msg
                        // A coded failure posts null too, so observers handle it the same way as
                        // Failure.
                        mRankClassify.postValue(null)
                    }
                }
        }
    }

}
