/*
 * Loads the paged discovery feed and exposes it through an adapter list and three LiveData
 * streams: content state, pull-to-refresh state and a load-more code. refresh and loadNextPage
 * both go through loadData, which allows one request at a time and routes its result to the empty,
 * error or success handler. Each handler reports to the optional page monitor and keeps existing
 * cards visible. It then sets the refresh state to a result and posts INIT after it.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.discovery.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import cn.gardero.hradapter.model.AdapterList
import cn.brivovia.gamemanager.business.common.ui.NGStateView
import cn.brivovia.gamemanager.business.common.viewmodel.PtrState
import cn.brivovia.library.network.DataCallback
import cn.brivovia.library.network.NGNetwork
import cn.brivovia.library.network.impl.NGRequest
import cn.brivovia.resourceposition.pojo.ComponentInfo
import cn.brivovia.resourceposition.pojo.PositionInfo

import log.Logger2

import monitor.PageMonitor

import privitec.PriviTecRegistry

class DiscoveryViewModel : ViewModel() {

    private var mPageMonitor: PageMonitor? = null
    private val mStateViewLiveData: MutableLiveData<Pair<NGStateView.ContentState, String>> =
        MutableLiveData()
    /**
     * Cards shown by the list; a page-1 result replaces them and later pages append.
     */
    val indexCardList: AdapterList<ComponentInfo> = AdapterList()
    private val mPtrStateMutableLiveData: MutableLiveData<PtrState> = MutableLiveData()
    /**
     * Load-more code: -1 before any result, 0 when the server reports more pages, 1 when it
     * reports none, 2 after a failure while cards are shown.
     */
    private val mLoadMoreLiveData: MediatorLiveData<Int> = MediatorLiveData<Int>()
    /**
     * Last page that loaded with items; loadNextPage asks for the one after it.
     */
    private var mCurrentPage = 1
    /**
     * Blocks overlapping requests; both callbacks clear it.
     */
    private var mIsLoading = false

    init {
        mLoadMoreLiveData.value = -1
    }

    /**
     * Keeps, in order, only items whose component has a registered item view holder; three items
     * with one unregistered yield two.
     */
    private fun filterValidList(configItems: List<ComponentInfo>): List<ComponentInfo> {
        val list = mutableListOf<ComponentInfo>()
        configItems.forEach {
            if (PriviTecRegistry.findItemViewHolderRegister(it.component) != null) {
                list.add(it)
            }
        }
        return list
    }

    private fun loadData(page: Int) {
        // A call made while a request is pending is dropped, not queued, so a refresh during a
        // next-page load is ignored.
        if (mIsLoading) {
            return
        }
        mIsLoading = true

        Logger2.log("$TAG, loadData begin. ${mPtrStateMutableLiveData.value}")

        setLoadingState()

        val request = NGRequest.createMtop("mtop.brivovia.cscore.game.discovery")
            .put("page", page)
        // The page number goes into this header too, e.g. prefetch_discovery_2 for page 2.
        request.addHeader("prefetch-key", "prefetch_discovery_$page")

        NGNetwork.getInstance().asyncCall(request, object : DataCallback<PositionInfo> {

            override fun onSuccess(data: PositionInfo?) {
                mIsLoading = false
                // A response without configItems counts as empty and leaves mCurrentPage
                // unchanged, so the next loadNextPage asks for the same page number again.
                if (data?.configItems == null) {
                    setLoadEmptyState()
                    Logger2.log("$TAG, loadData empty.")
                } else {
                    onLoadSuccess(data, page)
                    Logger2.log("$TAG, loadData success.")
                    // Advanced only after success, so after page 2 a failed page 3 is requested
                    // again as page 3.
                    mCurrentPage = page
                }
            }

            override fun onFailure(errorCode: String?, errorMessage: String?) {
                mIsLoading = false
                setLoadErrorState(errorCode, errorMessage)
                Logger2.log("$TAG, loadData fail, errorCode:$errorCode, errorMessage:$errorMessage.")
            }
        })
    }

    private fun onLoadSuccess(data: PositionInfo, page: Int) {
        val dataList = data.configItems
        if (dataList != null) {
            // A page of 1 or below replaces the list; filtering runs before the items are added.
            if (page <= 1) {
                indexCardList.clear()
            }
            indexCardList.addAll(filterValidList(dataList))
        }
        setLoadSuccessState()
        refreshLoadMore(data)
    }

    private fun refreshLoadMore(data: PositionInfo) {
        // When the server reports no further page the code is 1; otherwise it is 0.
        if (!data.hasNext) {
            mLoadMoreLiveData.value = 1
            return
        }

        if (data.hasNext) {
            mLoadMoreLiveData.value = 0
        } else if (indexCardList.size > 0) {
            mLoadMoreLiveData.value = 1
        } else {
            mLoadMoreLiveData.value = -1
        }
    }

    private fun setLoadingState() {
        // 避免刚初始化的时候出现空状态
        if (indexCardList.size > 0) {
            showContent()
        } else {
            showLoading()
        }

        // Skips re-posting when the refresh state is already LOADING.
        if (mPtrStateMutableLiveData.value != PtrState.LOADING) {
            mPtrStateMutableLiveData.postValue(PtrState.LOADING)
        }
    }

    val loadMoreLiveData: LiveData<Int>
        get() = mLoadMoreLiveData

    val ptrViewState: LiveData<PtrState>
        get() = mPtrStateMutableLiveData

    /**
     * Exposed as MutableLiveData, so outside code can post states too.
     */
    val stateViewLiveData: MutableLiveData<Pair<NGStateView.ContentState, String>>
        get() = mStateViewLiveData

    /**
     * 加载下一页
     */
    fun loadNextPage() {
        // After page 2 loads successfully this requests page 3.
        loadData(mCurrentPage + 1)
    }

    /**
     * 出现异常状态的时候，刷新时触发页面重新加载
     */
    fun refresh() {
        //主动触发的监听器，手动调用一次
        mPageMonitor?.onRefresh()

        // Always asks for page 1; onRefresh above fires even when loadData then drops the call.
        loadData(1)
    }

    fun setLoadEmptyState() {
        //主动触发的监听器，手动调用一次
        mPageMonitor?.onEmpty()

        // An empty result shows the empty view only when no cards are displayed.
        if (indexCardList.size > 0) {
            showContent()
        } else {
            showEmpty("")
        }

        if (mPtrStateMutableLiveData.value != PtrState.REFRESH_FAILED) {
            // Assigning value directly needs the main thread and delivers the result at once.
            mPtrStateMutableLiveData.value = PtrState.REFRESH_FAILED
        }

        // Posted afterwards, so observers see the failure first and INIT later.
        mPtrStateMutableLiveData.postValue(PtrState.INIT)
    }

    fun setLoadErrorState(errorCode: String?, errorMessage: String?) {
        //主动触发的监听器，手动调用一次
        mPageMonitor?.onError(errorCode, errorMessage, "旧app-找游戏发现")

        // With cards shown, content stays and the load-more code becomes 2; otherwise the error
        // view shows errorMessage or an empty string.
        if (indexCardList.size > 0) {
            showContent()
            mLoadMoreLiveData.value = 2
        } else {
            showError(errorMessage ?: "")
        }

        if (mPtrStateMutableLiveData.value != PtrState.REFRESH_FAILED) {
            mPtrStateMutableLiveData.value = PtrState.REFRESH_FAILED
        }

        mPtrStateMutableLiveData.postValue(PtrState.INIT)
    }

    fun setLoadSuccessState() {

        //主动触发的监听器，手动调用一次
        mPageMonitor?.onSuccess()

        showContent()

        // Same pulse as the other handlers: REFRESH_SUCCESS now, INIT posted after it.
        if (mPtrStateMutableLiveData.value != PtrState.REFRESH_SUCCESS) {
            mPtrStateMutableLiveData.value = PtrState.REFRESH_SUCCESS
        }

        mPtrStateMutableLiveData.postValue(PtrState.INIT)
    }

    fun setPageMonitor(pageMonitor: PageMonitor) {
        // Until this is set, the monitor calls in the state handlers are skipped.
        mPageMonitor = pageMonitor
    }

    /**
     * 展示正常加载状态
     */
    fun showContent() {
        // postValue works from any thread; posts made before the main thread runs collapse so only
        // the last is delivered.
        stateViewLiveData.postValue(Pair(NGStateView.ContentState.CONTENT, ""))
    }

    /**
     * 展示空状态
     */
    fun showEmpty(msgTip: String) {
        stateViewLiveData.postValue(Pair(NGStateView.ContentState.EMPTY, msgTip))
    }

    /**
     * 展示错误状态
     */
    fun showError(msgTip: String) {
        stateViewLiveData.postValue(Pair(NGStateView.ContentState.ERROR, msgTip))
    }

    /**
     * 展示加载中状态
     */
    fun showLoading() {
        stateViewLiveData.postValue(Pair(NGStateView.ContentState.LOADING, ""))
    }

    companion object {
        const val TAG = "DiscoveryViewModel"
    }
}
