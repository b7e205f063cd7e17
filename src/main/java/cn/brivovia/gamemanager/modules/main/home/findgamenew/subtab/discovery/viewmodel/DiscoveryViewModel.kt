/*
 * Loads the discovery page's component cards page by page and turns each request's result into
 * LiveData states that the view observes. refresh and loadNextPage both go through loadData.
 * loadData is skipped while a pull-to-refresh load is running, and it sends the page number with a
 * per-page prefetch header. Its callback goes to the success, empty or error handler. Successful
 * pages are filtered down to renderable components and added to indexCardList, which is cleared
 * first for page 1. Each handler sets the full-page state and a pull-to-refresh state that is then
 * reset to INIT. Reporting happens only after setPageMonitor has been called.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.viewmodel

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

    companion object {
        const val TAG = "DiscoveryViewModel"
    }

    // 页面请求到的数据列表
    val indexCardList = AdapterList<ComponentInfo>()


    /**
     * Keeps only the items whose component has a registered view holder, so with three items and
     * one unregistered, two are added.
     */
    private fun filterValidList(indexList: List<ComponentInfo>): List<ComponentInfo> {
        val newList = arrayListOf<ComponentInfo>()
        for (item in indexList) {
            // 过滤无法渲染的卡片
            if (PriviTecRegistry.findItemViewHolderRegister(item.component) == null) continue
            newList.add(item)
        }
        return newList
    }

    // 页面状态livedata
    private val mStateViewLiveData: MutableLiveData<Pair<NGStateView.ContentState, String>> = MutableLiveData()

    /**
     * Pull-to-refresh state; its LOADING value also acts as the lock that loadData checks.
     */
    private val mPtrStateMutableLiveData: MutableLiveData<PtrState> = MutableLiveData()

    /**
     * Footer codes used here: -1 is the initial value, 0 means more pages exist, 1 means no more,
     * and 2 means a load failed while content is shown.
     */
    private val mLoadMoreLiveData: MediatorLiveData<Int> = MediatorLiveData<Int>().apply {
        this.value = -1
    }

    /**
     * Moves forward only on a non-empty success, so a failed or empty next page is requested again
     * with the same number.
     */
    private var mCurrentPage: Int = 1

    private var mPageMonitor: PageMonitor? = null

    private fun loadData(page: Int) {
        if (mPtrStateMutableLiveData.value == PtrState.LOADING) return   // loading过程不允许再刷一次
        Logger2.log("$TAG, loadData begin. ${mPtrStateMutableLiveData.value}")
        setLoadingState()
        val request = NGRequest.createMtop("mtop.selberix.ng.game.discover.discovery")
            .put("page", page)
        // For page 2 the header value becomes prefetch_discovery_new_2.
        request.addHeader("prefetch-key", "prefetch_discovery_new_$page")
        NGNetwork.getInstance().asyncCall(
            request,
            object : DataCallback<PositionInfo> {

                override fun onFailure(errorCode: String?, errorMessage: String?) {
                    setLoadErrorState(errorCode, errorMessage)
                    Logger2.log("$TAG, loadData fail, errorCode:$errorCode, errorMessage:$errorMessage.")
                }

                override fun onSuccess(data: PositionInfo?) {
                    // A null response or null configItems counts as empty, not as an error, and
                    // leaves the list and page number unchanged.
                    if (data == null || data.configItems == null) {
                        setLoadEmptyState()
                        Logger2.log("$TAG, loadData empty.")
                    } else {
                        onLoadSuccess(data, page)
                        Logger2.log("$TAG, loadData success.")

                        mCurrentPage = page
                    }
                }
            }
        )
    }

    /**
     * Later pages are appended. Success state is still set even if filtering leaves nothing to
     * add.
     */
    private fun onLoadSuccess(data: PositionInfo, page: Int) {
        data.configItems?.apply {
            if (page <= 1) {
                // 刷新为第一页时是需要清空列表
                indexCardList.clear()
            }
            indexCardList.addAll(filterValidList(this))
        }
        setLoadSuccessState()
        // 尾部状态更新
        refreshLoadMore(data)
    }

    /**
     * hasNext true sets 0 and false sets 1.
     */
    private fun refreshLoadMore(data: PositionInfo) {
        if (!data.hasNext) {
            mLoadMoreLiveData.value = 1  // 没有更多了
        } else if (data.hasNext) {
            mLoadMoreLiveData.value = 0 // 加载中
        } else  {
            if (indexCardList.size > 0)
                mLoadMoreLiveData.value = 1
            else
                mLoadMoreLiveData.value = -1
        }
    }

    /**
     * With cards already loaded, content stays visible instead of a full-screen loader.
     */
    private fun setLoadingState() {
        if (indexCardList.size > 0) {
            showContent()
        } else {
            showLoading()
        }
        if (mPtrStateMutableLiveData.value != PtrState.LOADING) {
            mPtrStateMutableLiveData.value = PtrState.LOADING
        }
    }

    /**
     * With cards on screen, only the footer shows the error (2). Otherwise the whole page switches
     * to the error view with the message, or an empty string if there is none.
     */
    fun setLoadErrorState(errorCode: String?, errorMessage: String?) {
        mPageMonitor?.reportError(errorCode, errorMessage, "新主张-找游戏发现")
        if (indexCardList.size > 0) {
            showContent()
            mLoadMoreLiveData.value = 2
        } else {
            showError(errorMessage ?: "")
        }

        // The failed state is set right away and INIT is posted afterwards, so observers see the
        // result before the state resets and a new load becomes possible.
        if (mPtrStateMutableLiveData.value != PtrState.REFRESH_FAILED) {
            mPtrStateMutableLiveData.value = PtrState.REFRESH_FAILED
        }
        mPtrStateMutableLiveData.postValue(PtrState.INIT)
    }

    /**
     * Same pattern as the error handler, but the page shows the empty view only when there are no
     * cards.
     */
    fun setLoadEmptyState() {
        mPageMonitor?.reportEmpty()
        if (indexCardList.size > 0) {
            showContent()
        } else {
            showEmpty("")
        }
        if (mPtrStateMutableLiveData.value != PtrState.REFRESH_FAILED) {
            mPtrStateMutableLiveData.value = PtrState.REFRESH_FAILED
        }
        mPtrStateMutableLiveData.postValue(PtrState.INIT)
    }

    /**
     * Shows content even when the list is empty, and marks the refresh as successful before
     * posting INIT.
     */
    fun setLoadSuccessState() {
        mPageMonitor?.reportSuccess()
        showContent()
        if (mPtrStateMutableLiveData.value != PtrState.REFRESH_SUCCESS) {
            mPtrStateMutableLiveData.value = PtrState.REFRESH_SUCCESS
        }
        mPtrStateMutableLiveData.postValue(PtrState.INIT)
    }

    fun getStateViewLiveData(): MutableLiveData<Pair<NGStateView.ContentState, String>> {
        return mStateViewLiveData
    }

    fun getPtrViewState(): LiveData<PtrState> = mPtrStateMutableLiveData

    fun getLoadMoreLiveData(): LiveData<Int> = mLoadMoreLiveData

    /**
     * Page 1 makes onLoadSuccess clear the list before adding the new cards.
     */
    fun refresh() {
        mPageMonitor?.reportRefresh()
        loadData(1)
    }

    /**
     * Requests the page after the last successful one.
     */
    fun loadNextPage() {
        loadData(mCurrentPage + 1)
    }

    /**
     * Full-page state updates use postValue, so they are applied later on the main thread.
     */
    fun showContent() {
        getStateViewLiveData().postValue(Pair(NGStateView.ContentState.CONTENT, ""))
    }

    fun showLoading() {
        getStateViewLiveData().postValue(Pair(NGStateView.ContentState.LOADING, ""))
    }

    fun showError(msgTip: String) {
        getStateViewLiveData().postValue(Pair(NGStateView.ContentState.ERROR, msgTip))
    }

    fun showEmpty(msgTip: String) {
        getStateViewLiveData().postValue(Pair(NGStateView.ContentState.EMPTY, msgTip))
    }

    fun setPageMonitor(pageMonitor: PageMonitor) {
        mPageMonitor = pageMonitor
    }
}
