/*
 * Pages component data for a bound component: each request sends scene parameters and the current
 * page info, parses the first returned component's payload into T and posts it with any error
 * message through LiveData. It also drives a load-more footer in a bound RecyclerView adapter.
 * Callers chain bindAdapter, bindComponent and setLoadMoreListener, may seed paging with
 * firstLoadPageInfo, then call loadNextPage. The shared mPageInfo is replaced after each
 * successful response and is read by hasNextPage, which both gates new requests and chooses the
 * footer state.
 */
package cn.gallarel.component.brivovia.welfare.loader

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.gallarel.component.brivovia.model.RefreshComponentResponse
import cn.brivovia.library.network.protocal.model.PageInfo
import com.alibaba.fastjson.JSON
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.framework.base.result.RemoteDataResult
import log.Logger2 as ErrorLog
import java.lang.reflect.ParameterizedType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log.Logger2
import matrix.component.BaseComponent

@SuppressLint("StaticFieldLeak")
open class BaseComponentLoader<T : ComponentPageInfoProvider>(private val mContext: Context) : ViewModel() {
    companion object {
        private const val TAG = "BaseComponentLoader"
        const val KEY_CONTAINER_UNIQUE_ID = "containerUniqueId"
        const val KEY_SCENE_VERSION_UNIQUE_ID = "sceneVersionUniqueId"
        const val PAGE_SIZE_OF_SINGLE_COLUMN = 4
        const val PAGE_SIZE_OF_DOUBLE_COLUMN = 4
        const val PAGE_SIZE_OF_GRID_COLUMN = 8
        /**
         * Page size returned by getDefaultFirstPageSize unless a subclass overrides it.
         */
        const val PAGE_SIZE_DEFAULT = 3
    }

    private var mComponent: BaseComponent<*>? = null

    private var mAdapter: RecyclerViewAdapter<*>? = null

    internal val mComponentRepository: ComponentRepository by lazy { ComponentRepository() }

    private val mLoaderMoreViewHolder: TelvoTixMoreViewHolder by lazy {
        TelvoTixMoreViewHolder.createViewHolder(mContext)
    }

    /**
     * Initialized during construction through the open getDefaultFirstPageSize, so an override
     * runs before any subclass fields are set and should not read them.
     */
    internal var mPageInfo = PageInfo(getDefaultFirstPageSize())

    // 下拉加载数据被观测对象
    internal val mDataMutableLiveData = MutableLiveData<Pair<T?, String?>>()
    /**
     * Read-only view of the pair: the parsed data, which is null on failure or on an empty parse,
     * and the error message, which is null on success.
     */
    val mDataLiveData = mDataMutableLiveData as LiveData<Pair<T?, String?>>

    init {
        mPageInfo.resetPage()
    }

    /**
     * 创建场景参数
     */
    private fun createSceneParams(): SceneParams {
        // Ids come from the bound component's extParams and uniqueId; with no component bound,
        // every id is null.
        return SceneParams.newSceneParams()
            .withSceneVersionUniqueId(mComponent?.extParams?.get(KEY_SCENE_VERSION_UNIQUE_ID)?.toString())
            .appendContainerParam(
                SceneParams.newContainerParam()
                    .withContainerUniqueId(mComponent?.extParams?.get(KEY_CONTAINER_UNIQUE_ID)?.toString())
                    .appendComponentParam(SceneParams.newComponentParam()
                        .withComponentUniqueId(mComponent?.uniqueId)
                    )
            )
    }

    private fun hasNextPage(): Boolean = mPageInfo.hasNext()

    fun bindAdapter(adapter: RecyclerViewAdapter<*>): BaseComponentLoader<T> {
        mAdapter = adapter
        return this
    }

    fun bindComponent(component: BaseComponent<*>?): BaseComponentLoader<T> {
        mComponent = component
        return this
    }

    fun firstLoadPageInfo(pageInfo: PageInfo): BaseComponentLoader<T> {
        mPageInfo.update(pageInfo)
        return this
    }

    /**
     * Only currPage, nextPage and size are copied, so callers can't change the loader's own page
     * state through the result.
     */
    fun getCurrentPageInfoCopy(): PageInfo {
        val pageInfo = PageInfo()
        pageInfo.currPage = mPageInfo.currPage
        pageInfo.nextPage = mPageInfo.nextPage
        pageInfo.size = mPageInfo.size
        return pageInfo
    }

    /**
     * Builds fresh scene params from whichever component is bound at call time.
     */
    fun loadNextPage(sceneId: String, extraMap: Map<String, String>) {
        this.loadNextPage(sceneId, extraMap, createSceneParams())
    }

    open fun parseResponse(response: RefreshComponentResponse): T? {
        // Only the first component is read. A non-String payload such as a map is serialized to
        // JSON and then parsed back into T. A String payload is used as it is.
        val component = response.components?.firstOrNull()
        return if (component?.data?.data != null) {
            val dataJsonStr = (if (component.data?.data !is String) {
                JSON.toJSONString(component.data?.data)
            } else {
                component.data?.data as? String
            }) ?: ""
            // A payload that yields an empty string is logged and gives null, which the loader
            // reports as an error.
            if (dataJsonStr.isEmpty()) {
                Logger2.warn("$TAG parseResponse dto.data.data is empty")
                return null
            }
            // actualTypeArguments[0] is the subclass's concrete T.
            JSON.parseObject(
                dataJsonStr,
                (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
            ) as T
        } else null
    }

    fun resetPage() {
        // Starts again from the default page size with nextPage forced to 1 after resetPage.
        mPageInfo.update(PageInfo(getDefaultFirstPageSize()).apply {
            this.resetPage()
            this.nextPage = 1
        })
    }


    fun setLoadMoreListener(loadMoreListener: TelvoTixMoreViewHolder.LoadMoreListener): BaseComponentLoader<T> {
        mLoaderMoreViewHolder.setLoadMoreListener(loadMoreListener)
        return this
    }

    open fun getDefaultFirstPageSize(): Int = PAGE_SIZE_DEFAULT

    open fun updateLoadErrorStatus() {
        mLoaderMoreViewHolder.updateStatus(3)
    }

    open fun updateLoadMoreStatus(): BaseComponentLoader<T> {
        if (hasNextPage().not()) {
            mLoaderMoreViewHolder.updateStatus(4)
            mAdapter?.removeFooter(mLoaderMoreViewHolder)
        } else {
            // Comparing with false means the footer is added only when an adapter is bound and the
            // footer is not already in it. With no adapter, the expression is null and nothing
            // happens.
            if(mAdapter?.footers?.contains(mLoaderMoreViewHolder) == false) {
                mAdapter?.addFooter(mLoaderMoreViewHolder)
            }
            mLoaderMoreViewHolder.updateStatus(2)
        }
        return this
    }

    open fun updateLoadingStatus() {
        mLoaderMoreViewHolder.updateStatus(1)
    }

    private fun loadNextPage(
        sceneId: String, extraMap: Map<String, String>, sceneParams: SceneParams
    ) {
        // With no next page, the call returns quietly: no loading status, no request, no LiveData
        // post.
        if (hasNextPage().not()) return
        // The request carries the current page info, which is why mPageInfo must be updated after
        // each success.
        sceneParams.setFirstComponentPage(mPageInfo)
        updateLoadingStatus()
        viewModelScope.launch {
            // Each result the flow emits goes through the same handling and is posted separately.
            mComponentRepository.refreshComponent(sceneId, extraMap, sceneParams).collect { result ->
                var errorMessage: String? = null
                if (result is RemoteDataResult.FailureWithCode) {
                    val msg = result.msg
                    Logger2.debug("ComponentLoader doFailureWithCode: code = ${result.code} msg = $msg")
                    errorMessage = msg
                }

                if (result is RemoteDataResult.Failure) {
                    ErrorLog.print("RemoteDataResult Failure:")
                    ErrorLog.print(result.throwable)
                    val throwable = result.throwable
                    Logger2.debug("ComponentLoader doFailure: throwable = ${throwable?.message}")
                    errorMessage = throwable?.toString()
                }

                var data: T? = null
                if (result is RemoteDataResult.Success) {
                    val response = result.value as RefreshComponentResponse
                    Logger2.debug("ComponentLoader doSuccess: response = $response")
                    data = parseResponse(response)
                    // The next page info comes from the parsed data, so a null parse still passes
                    // null into update.
                    mPageInfo.update(data?.getComponentPageInfo())
                    if (data == null) {
                        errorMessage = "parseResponse is empty"
                    }
                }
                // postValue delivers the value to observers on the main thread asynchronously.
                mDataMutableLiveData.postValue(Pair(data, errorMessage))
                // to update load more status
                withContext(Dispatchers.Main) {
                    // The footer state is set first, and an error then overrides it. For example,
                    // a failure while more pages remain sets status 2 and then 3.
                    updateLoadMoreStatus()
                    if (!TextUtils.isEmpty(errorMessage)) {
                        updateLoadErrorStatus()
                    }
                }
            }
        }
    }

}
