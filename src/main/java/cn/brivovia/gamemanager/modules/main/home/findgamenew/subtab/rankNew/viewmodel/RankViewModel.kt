/*
 * Keeps a paged ranking list for one rank type and exposes it through `rankGameList`, a load-more
 * status and the inherited load state. `refresh` stores the filters (date type, label, rank name,
 * category), resets paging to page 1 and calls `loadData`. `loadData` collects results from
 * `RankRepository` and hands each success to `onLoadSuccess`, which appends items and advances the
 * page and order counters. `loadNextPage` reuses those counters. The `mIsLoading` flag lets only
 * one request run at a time until a result arrives or `refresh` clears it.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.CollectionUtils
import app.bizlog.TraceIdUtil
import log.Logger2

import cn.gardero.hradapter.model.AdapterList
import cn.brivovia.gamemanager.business.common.viewmodel.NGStatViewModel
import cn.brivovia.gamemanager.business.common.viewmodel.NGTempListViewModel
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.model.pojo.CategoryNavigationDTO
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.opentest.pojo.FindGameItemData
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.model.RankRepository
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.pojo.RankDateType
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.pojo.RankType
import cn.brivovia.library.network.pojo.NgPageListResult
import cn.brivovia.library.network.protocal.model.PageInfo

import com.r2.diablo.framework.base.result.RemoteDataResult

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RankViewModel(val mRankType: RankType) : NGTempListViewModel(){
    /**
     * Set from the server's `nextPage` after each successful page; `refresh` sets it back to 1.
     */
    private var mCurrentPage: Int = 0
    /**
     * Running total of items received so far, sent with the next request. For example, two pages
     * of 20 items make the third call pass 40.
     */
    private var mCurrentOrderNum: Int = 0
    private var mRankDateType: RankDateType? = null
    private var mCategory: CategoryNavigationDTO? = null
    private var mLabelId: String? = ""
    private var mIsLoading: Boolean = false
    private var mLoadJob: Job? = null
    private var mRankName: String? = ""
    private val mRankRepository: RankRepository by lazy { RankRepository() }
    private val mLoadMoreLiveData = MutableLiveData<Int>().apply { value = -1 }
    val loadMoreData: LiveData<Int> = mLoadMoreLiveData
    val rankGameList = AdapterList<FindGameItemData>()
    private var mFromPageName: String = ""

    private fun onLoadSuccess(data: NgPageListResult<FindGameItemData>) {
        // An empty first page is shown as the empty state and returns early, so neither counter
        // moves.
        if (CollectionUtils.isEmpty(data.list) && data.page?.isFirstPage == true){
            setLoadEmptyState()
            return
        }
        data.list?.let { rankGameList.addAll(it) }

        setLoadSuccessState()
        mCurrentOrderNum += data.list?.size?:0
        // When `page` is null, the page number and the load-more value stay as they were.
        data.page?.let {
            mCurrentPage = it.nextPage
            refreshLoadMore(it)
        }
    }

    /**
     * Posts 0 when the server reports another page. With no further page, it posts 1 if any items
     * are shown and -1 if none are.
     */
    private fun refreshLoadMore(page: PageInfo) {
        if (page.hasNext()) {
            mLoadMoreLiveData.postValue(0)
        } else {
            if (rankGameList.size > 0) {
                mLoadMoreLiveData.postValue(1)
            } else {
                mLoadMoreLiveData.postValue(-1)
            }
        }
    }

    private fun setLoadState() {
        mIsLoading = true
        // With nothing shown yet, the whole screen shows loading. Otherwise only the load-more
        // value changes, to 3.
        if (rankGameList.size <= 0) {
            mState.postValue(NGStatViewModel.LoadState.START_LOADING)
        } else {
            mLoadMoreLiveData.postValue(3)
        }
    }

     fun loadData(page: Int, orderNum: Int) {
        // A request already in flight makes this call a no-op, so repeated scroll triggers cannot
        // load the same page twice.
        if(mIsLoading){
            return
        }

        setLoadState()

        mLoadJob = viewModelScope.launch {
            mRankRepository.getRankList(mRankType, mRankDateType, mLabelId, page, orderNum, mRankName, mCategory).collect{
                when(it) {
                    is RemoteDataResult.Success -> {
                        // The flag is cleared in each result branch before the state updates, so
                        // another load can start afterwards.
                        mIsLoading = false
                        onLoadSuccess(it.value)
                        // A fresh trace id is created only after a successful first page.
                        if (page == 1) {
                            TraceIdUtil.newAndSetTraceId()
                        }
                    }
                    is RemoteDataResult.Failure -> {
                        Logger2.log("RemoteDataResult Failure:" )
                        Logger2.log(it.throwable)
                        mIsLoading = false
                        setLoadErrorState("",it.throwable?.message, "榜单 $mFromPageName 请求异常")
                    }
                    is RemoteDataResult.FailureWithCode -> {
                        mIsLoading = false
                        setLoadErrorState(it.code.toString(),it.msg, "榜单 $mFromPageName 请求错误")
                    }
                }
            }
        }
    }

    override fun loadNextPage(){
        loadData(mCurrentPage, mCurrentOrderNum)
    }

    fun refresh(rankDataType: RankDateType?, labelId: String?, rankName: String?,category: CategoryNavigationDTO?) {
        mPageMonitor?.reset()
        // The old job is cancelled before the list is cleared, so its late results cannot be
        // appended to the new list. A cancelled job never clears `mIsLoading`, so the next line
        // resets it.
        mLoadJob?.cancel()
        mIsLoading = false
        rankGameList.clear()
        mRankDateType = rankDataType
        mCategory = category
        mLabelId = labelId
        mRankName = rankName
        mCurrentPage = 1
        mCurrentOrderNum = 0
        loadData(mCurrentPage, mCurrentOrderNum)
    }

    fun setFromPageName(pageName: String) {
        mFromPageName = pageName
    }
}
