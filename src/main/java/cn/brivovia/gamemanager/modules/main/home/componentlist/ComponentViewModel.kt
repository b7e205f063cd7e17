/*
 * Loads a paged list of components from one network API and publishes its view state to observers
 * through LiveData. loadData sends the page number plus the fixed params. On success it keeps only
 * components that have a registered view holder, replacing the list for page 1 and appending
 * otherwise. Every outcome then updates a content-state pair, a load-more code and a
 * pull-to-refresh state; the refresh state is set to a result and then posted back to INIT.
 * mLoading and the LOADING refresh state together stop a second load from starting while one is in
 * flight.
 */
package cn.brivovia.gamemanager.modules.main.home.componentlist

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
import com.alibaba.fastjson.JSONObject
import log.Logger2
import privitec.PriviTecRegistry
import monitor.PageMonitor

/**
 * mPageName is used only to tag error reports, and mParams are merged into every request after the
 * page number.
 */
class ComponentViewModel(
        private val mPageName: String?,
        private val mApiName: String,
        private val mParams: JSONObject? = null
) : ViewModel() {

    /**
     * Until setPageMonitor is called, success, empty and error reports are skipped.
     */
    private var mPageMonitor: PageMonitor? = null

    private val TAG = "ComponentViewModel#"

    /**
     * 当前已加载的页码
     */
    private var mCurrentPage = 1

    /**
     * 是否有请求正在进行
     */
    private var mLoading = false

    /**
     * 列表数据
     */
    private val mDataList = AdapterList<ComponentInfo>()

    /**
     * Pairs the content state with a tip text and is written only through postValue, so observers
     * receive it on a later main-thread pass.
     */
    private val mStateView = MutableLiveData<Pair<NGStateView.ContentState, String>>()

    val stateView: LiveData<Pair<NGStateView.ContentState, String>> get() = mStateView

    /**
     * Starts at -1. refreshLoadMore sets 0 when the response has a next page and 1 when it does
     * not, and a failure with rows already shown sets 2.
     */
    private val mLoadMoreLiveData = MediatorLiveData<Int>().apply {
        value = -1
    }

    val loadMoreState: LiveData<Int> get() = mLoadMoreLiveData

    private val mPtrState = MutableLiveData<PtrState>()

    val ptrState: LiveData<PtrState> get() = mPtrState

    /**
     * 过滤未注册组件
     */
    private fun filterValidList(configItems: List<ComponentInfo>): List<ComponentInfo> {
        // Keeps server order, and an input with no registered components yields an empty list.
        return mutableListOf<ComponentInfo>().apply {
            configItems.forEach {
                if (PriviTecRegistry.findItemViewHolderRegister(it.component) != null) {
                    add(it)
                }
            }
        }
    }

    /**
     * True when the list has at least one row.
     */
    private fun isDataListNotOrEmpty(): Boolean {
        return !mDataList.isEmpty()
    }

    /**
     * Example: page 2 returning five items, one without a registered view holder, appends four
     * rows; page 1 would instead replace the whole list with those four.
     */
    private fun onLoadSuccess(data: PositionInfo, page: Int) {
        data.configItems?.let { configItems ->
            if (page <= 1) {// 加载第一页，表示重新刷新列表
                mDataList.clear()
            }
            mDataList.addAll(filterValidList(configItems))
        }
        setLoadSuccessState()
        refreshLoadMore(data)
    }

    private fun refreshLoadMore(data: PositionInfo) {
        if (!data.hasNext) {
            mLoadMoreLiveData.value = 1
            return
        }

        if (data.hasNext) {
            mLoadMoreLiveData.value = 0
        } else {
            if (!mDataList.isEmpty()) {
                mLoadMoreLiveData.value = 1
            } else {
                mLoadMoreLiveData.value = -1
            }
        }
    }

    /**
     * Keeps existing rows visible during a load and shows the full loading view only when the list
     * is empty.
     */
    private fun setLoadingState() {
        if (isDataListNotOrEmpty()) {
            showContent()
        } else {
            showLoading()
        }

        if (mPtrState.value != PtrState.LOADING) {
            mPtrState.postValue(PtrState.LOADING)
        }
    }

    fun loadData(page: Int) {
        Logger2.log("$TAG loadData, page:$page, api:$mApiName mParams:$mParams")
        // mLoading covers the time before the posted LOADING has landed on the main thread,
        // because setLoadingState uses postValue. A finished load clears mLoading and posts INIT,
        // which clears the guard so the next page can load.
        if (mLoading || mPtrState.value == PtrState.LOADING) {
            // 正处于一个加载会话
            return
        }
        mLoading = true
        Logger2.log("$TAG, loadData begin. ${mPtrState.value}")

        setLoadingState()

        NGNetwork.getInstance().asyncCall(
                NGRequest.createMtop(mApiName)
                        .put("page", page)
                        .putAll(mParams),
                object : DataCallback<PositionInfo> {
                    override fun onSuccess(data: PositionInfo?) {
                        mLoading = false
                        // A response without configItems counts as empty rather than success, so
                        // the list and mCurrentPage stay as they were.
                        if (data == null || data.configItems == null) {
                            setLoadEmptyState()
                            Logger2.log("$TAG, loadData empty.")
                        } else {
                            onLoadSuccess(data, page)
                            Logger2.log("$TAG, loadData success.")
                            // Advanced only here, so after a failed or empty loadNext the next
                            // call asks for the same page again.
                            mCurrentPage = page
                        }
                    }

                    override fun onFailure(errorCode: String?, errorMessage: String?) {
                        mLoading = false
                        setLoadErrorState(errorCode, errorMessage)
                        Logger2.log("$TAG, loadData fail, errorCode:$errorCode, errorMessage:$errorMessage.")
                    }
                }
        )
    }

    val dataList: AdapterList<ComponentInfo>
        get() = mDataList

    fun loadNext() {
        loadData(mCurrentPage + 1)
    }

    fun refresh() {
        Logger2.log("$TAG refresh api:$mApiName mParams:$mParams")
        loadData(1)
    }

    /**
     * Shows the empty view only when no rows exist, otherwise keeps the content. Unlike the error
     * path, it leaves the load-more code unchanged.
     */
    fun setLoadEmptyState() {
        mPageMonitor?.onPageEmpty()

        if (!mDataList.isEmpty()) {
            showContent()
        } else {
            showEmpty("")
        }

        // The result is set synchronously and INIT is posted afterwards. Observers see the result
        // first, and the LOADING check in loadData stays passable once INIT lands.
        mPtrState.value.let {
            if (it != PtrState.REFRESH_FAILED) {
                mPtrState.value = PtrState.REFRESH_FAILED
            }
        }

        mPtrState.postValue(PtrState.INIT)
    }

    /**
     * Reports the error with a tag built from mPageName, and a null message becomes an empty tip.
     */
    fun setLoadErrorState(errorCode: String?, errorMessage: String?) {
        mPageMonitor?.onPageError(errorCode, errorMessage, "component-$mPageName")

        if (isDataListNotOrEmpty()) {
            showContent()
            mLoadMoreLiveData.value = 2
        } else {
            showError(errorMessage ?: "")
        }

        mPtrState.value.let {
            if (it != PtrState.REFRESH_FAILED) {
                mPtrState.value = PtrState.REFRESH_FAILED
            }
        }

        mPtrState.postValue(PtrState.INIT)
    }

    fun setLoadSuccessState() {
        mPageMonitor?.onPageSuccess()
        // Shows content even when filtering left the list empty.
        showContent()
        mPtrState.value.let {
            if (it != PtrState.REFRESH_SUCCESS) {
                mPtrState.value = PtrState.REFRESH_SUCCESS
            }
        }
        mPtrState.postValue(PtrState.INIT)
    }

    fun setPageMonitor(pageMonitor: PageMonitor) {
        this.mPageMonitor = pageMonitor
    }

    /**
     * Each show method posts a new pair even when the state has not changed.
     */
    fun showContent() {
        mStateView.postValue(Pair(NGStateView.ContentState.CONTENT, ""))
    }

    fun showEmpty(msgTip: String) {
        mStateView.postValue(Pair(NGStateView.ContentState.EMPTY, msgTip))
    }

    fun showError(msgTip: String) {
        mStateView.postValue(Pair(NGStateView.ContentState.ERROR, msgTip))
    }

    fun showLoading() {
        mStateView.postValue(Pair(NGStateView.ContentState.LOADING, ""))
    }

}
