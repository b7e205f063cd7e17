/*
 * Holds the home page's card list and pull-to-refresh state, loading its configuration for the
 * fixed position code "homeV4" through PriviTecModel. loadData marks the page as loading; on a
 * successful callback, onLoadSuccess normalizes position codes, publishes only cards that have a
 * registered view holder, then in a background coroutine lazy-loads card content and broadcasts
 * changed search card data. Each outcome sets both the page state (content, loading, empty or
 * error) and the PtrState LiveData, which gets a result and is then posted back to INIT.
 * postSaveToStorage writes the latest response to key-value storage after a delay, and getInstance
 * shares one instance through the application's ViewModelStore.
 */
package cn.brivovia.gamemanager.modules.indexV2.model

import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import cn.gardero.hradapter.model.AdapterList
import cn.brivovia.gamemanager.business.common.viewmodel.PtrState
import cn.brivovia.gamemanager.modules.common.model.StatViewModel
import cn.brivovia.gamemanager.modules.searchnew.pojo.SearchDTO
import cn.brivovia.library.network.DataCallback
import cn.brivovia.library.util.JsonUtil
import cn.brivovia.library.util.StorageFileUtil
import cn.brivovia.resourceposition.constant.PriviTecConstant
import cn.brivovia.resourceposition.model.PriviTecModel
import cn.brivovia.resourceposition.pojo.ComponentInfo
import cn.brivovia.resourceposition.pojo.PositionInfo
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade
import com.r2.diablo.arch.component.navigation.BundleBuilder
import app.threads2.TaskExecutors
import framework.FrameworkFacade
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import log.Logger2
import monitor.PageMonitor
import privitec.PriviTecRegistry
import app.prefs2.SdkEnvironment as EnvironmentSettings
class IndexViewModel : StatViewModel() {

    // 数据列表
    val indexCardList = AdapterList<ComponentInfo>()

    // ptr状态
    private val mPtrStateMutableLiveData = MutableLiveData<PtrState>()

    /**
     * Last response that had config items; postSaveToStorage serializes whatever this holds when
     * its delayed task runs.
     */
    var mCurrentData: PositionInfo? = null

    // 是否已执行首次加载
    private var mHasFirstLoad = false

    /**
     * mHasPostSaveToStorage 是为了防止频繁对首页数据的存储操作
     */
    @Volatile
    var mHasPostSaveToStorage = false

    /**
     * Set before the request starts and cleared in every callback path; it blocks a second
     * loadData while the posted LOADING value has not reached the LiveData yet.
     */
    @Volatile
    private var mIsLoading = false

    /**
     * Becomes true only in firstLoadData, and only if cards were already loaded by then.
     */
    private var mPreloadSuccess = false

    /**
     * 不同类型的卡片数据，保存一份到 mComponentMap 中.
     * key: 卡片 component，eg: ITEM_SEARCH_CARD
     */
    private val mComponentMap = ConcurrentHashMap<String, ComponentInfo>()

    /**
     * Optional; the empty and error states report to it only after setPageMonitor has been called.
     */
    private var mPageMonitor: PageMonitor? = null

    fun isPreloadSuccess(): Boolean {
        return mPreloadSuccess
    }

    fun getPtrViewState(): LiveData<PtrState> {
        return mPtrStateMutableLiveData
    }

    /**
     * Items with no code of their own inherit the response's code, or "homeV4" when that is null
     * or empty. For example, a response code of "abc" gives every code-less item "abc".
     */
    private fun correctPositionCode(data: PositionInfo) {
        val returnPosCode = data.positionCode?.takeIf { it.isNotEmpty() } ?: "homeV4"

        data.configItems?.forEach {
            if (it.positionCode.isNullOrEmpty()) {
                it.positionCode = returnPosCode
            }
        }
    }

    /**
     * Keeps, in order, only items whose component has a view holder registered, so a list of 5
     * with 2 unregistered types yields 3 cards. Items that cannot be rendered never reach the
     * adapter.
     */
    private fun filterValidList(configItems: List<ComponentInfo>): MutableList<ComponentInfo> {
        val targetList = mutableListOf<ComponentInfo>()
        configItems.forEach {
            if (PriviTecRegistry.findItemViewHolderRegister(it.component) != null) {
                targetList.add(it)
            }
        }
        return targetList
    }

    /**
     * 处理配置的数据
     */
    private fun handleDataLoadSuccess(data: List<ComponentInfo>) {
        // Runs off the main thread and gets the unfiltered list, so lazy loading and search
        // caching also cover components with no view holder; mComponentMap is a ConcurrentHashMap
        // because it is written here.
        viewModelScope.launch(Dispatchers.Default) {
            data.forEach {
                // 首页未首次加载之前，处理需要懒加载的卡片数据.
                if (!mHasFirstLoad) {
                    // Only while firstLoadData has not yet run, so lazy content is fetched during
                    // preload and never on later refreshes.
                    tryPreLazyLoad(it)
                }

                // cache search card data by component.
                when (it.component) {
                    PriviTecConstant.ComponentType.ITEM_SEARCH_CARD.value,
                    PriviTecConstant.ComponentType.ITEM_NG_HOME_SEARCH.value -> {
                        // Compares with the copy stored from the previous load, so the search data
                        // is broadcast only when this card changed or appears for the first time.
                        if (it != mComponentMap[it.component]) {
                            val parseData = it.makeParseData()
                            if (parseData != null && parseData is SearchDTO) {
                                MsgBrokerFacade.sendMessage(
                                    "CACHE_SEARCH_DATA",
                                    BundleBuilder()
                                        .putParcelable("search_data", parseData as Parcelable?)
                                        .create()
                                )
                            }
                        }
                        // Always stores the latest card, even when nothing was broadcast, so the
                        // next load compares against it.
                        mComponentMap[it.component] = it
                    }
                }
            }
        }
    }

    private fun onLoadSuccess(data: PositionInfo) {
        mCurrentData = data
        // Must run before the list is set, so that adapters and lazy loads see corrected position
        // codes.
        correctPositionCode(data)

        data.configItems?.let {
            // Replaces the whole list with the filtered cards; if configItems is null the previous
            // cards stay.
            indexCardList.setAll(filterValidList(it))
            handleDataLoadSuccess(it)
        }

        setLoadSuccessState()
    }

    private fun readDefaultData(): PositionInfo? {
        return JsonUtil.parse(
            StorageFileUtil.readAssetFile(EnvironmentSettings.getInstance().application, "index_new_default_data.json"),
            PositionInfo::class.java
        )
    }

    private fun readFromStorage(): PositionInfo? {
        val jsonObjString: String? =
            EnvironmentSettings.getInstance().getKeyValueStorage().get(KEY_INDEX_STORAGE_JSON_CACHE, "")
        if (jsonObjString.isNullOrEmpty()) {
            return null
        }

        return JsonUtil.parse(jsonObjString, PositionInfo::class.java)
    }

    /**
     * 预加载页面数据
     */
    fun preloadData() {
        loadData()
    }

    private fun setLoadingState() {
        // When cards are already shown, a refresh keeps them visible instead of switching to the
        // full-page loading view.
        if (indexCardList.size > 0) {
            showContent()
        } else {
            showLoading()
        }
        // postValue applies later on the main thread, so this check only skips a post when LOADING
        // is already the current value.
        if (mPtrStateMutableLiveData.value != PtrState.LOADING) {
            mPtrStateMutableLiveData.postValue(PtrState.LOADING)
        }
    }

    /**
     * setValue needs the main thread; observers first receive REFRESH_SUCCESS, and the INIT posted
     * afterwards resets the state so the next refresh can report again.
     */
    fun setLoadSuccessState() {
        showContent()
        if (mPtrStateMutableLiveData.value != PtrState.REFRESH_SUCCESS) {
            mPtrStateMutableLiveData.setValue(PtrState.REFRESH_SUCCESS)
        }
        mPtrStateMutableLiveData.postValue(PtrState.INIT)
    }

    fun setLoadEmptyState() {
        mPageMonitor?.onEmpty()

        // Like the loading state, existing cards stay visible on an empty result; the empty view
        // appears only when the list is empty.
        if (indexCardList.size > 0) {
            showContent()
        } else {
            showEmpty("")
        }
        if (mPtrStateMutableLiveData.value != PtrState.REFRESH_FAILED) {
            mPtrStateMutableLiveData.setValue(PtrState.REFRESH_FAILED)
        }
        mPtrStateMutableLiveData.postValue(PtrState.INIT)
    }

    fun setLoadErrorState(errorCode: String?, errorMessage: String?) {
        mPageMonitor?.onError(errorCode, errorMessage)

        // Errors replace the page only when there are no cards; a null message is shown as an
        // empty string.
        if (indexCardList.size > 0) {
            showContent()
        } else {
            showError(errorMessage ?: "")
        }
        if (mPtrStateMutableLiveData.value != PtrState.REFRESH_FAILED) {
            mPtrStateMutableLiveData.setValue(PtrState.REFRESH_FAILED)
        }
        mPtrStateMutableLiveData.postValue(PtrState.INIT)
    }

    /**
     * 懒加载
     *
     * @param component
     */
    private fun tryPreLazyLoad(component: ComponentInfo) {
        // Only cards flagged for lazy loading and whose ext holds a "lazyParams" object trigger a
        // request.
        if (!component.needLazyLoad()) return

        Logger2.log("$TAG, preLazyLoad ${component.ext} begin.")
        component.ext?.getJSONObject("lazyParams")?.let { params ->
            PriviTecModel.loadLazyPriviTecInfo(
                component.positionCode,
                params,
                object : DataCallback<PositionInfo> {
                    override fun onSuccess(data: PositionInfo?) {
                        // Fills content only if it is still null, taking the first config item's
                        // content from the lazy response.
                        if (component.content == null) {
                            component.content = data?.configItems?.firstOrNull()?.content
                            mCurrentData
                            Logger2.log("$TAG, preLazyLoad ${component.ext} success.")
                        }
                    }

                    override fun onFailure(errorCode: String?, errorMessage: String?) {
                    }
                })
        }
    }

    fun loadData() {
        // Returns early while a load is in progress, either because the LiveData already reads
        // LOADING or because mIsLoading is set.
        if (mPtrStateMutableLiveData.value == PtrState.LOADING || mIsLoading) return

        Logger2.log("$TAG, loadData begin. ${mPtrStateMutableLiveData.value}")

        setLoadingState()
        mIsLoading = true

        // positionCode 使用 homeV4
        PriviTecModel.loadPriviTecInfo(
            "homeV4",
            null,
            object : DataCallback<PositionInfo?> {

                override fun onSuccess(data: PositionInfo?) {
                    // A response with null configItems is treated as empty, not as a failure; both
                    // paths clear mIsLoading.
                    if (data?.configItems != null) {
                        onLoadSuccess(data)
                        Logger2.log("$TAG, loadData success.")
                        mIsLoading = false
                        // 通知预加载完成
                        MsgBrokerFacade.sendMessage("msg_pre_load_view_model")
                    } else {
                        // 数据为空时，返回空状态.
                        setLoadEmptyState()
                        Logger2.log("$TAG, loadData empty.")
                        mIsLoading = false
                    }
                }

                override fun onFailure(errorCode: String?, errorMessage: String?) {
                    mIsLoading = false
                    setLoadErrorState(errorCode, errorMessage)
                    Logger2.log("$TAG, loadData fail, errorCode:$errorCode, errorMessage:$errorMessage.")
                }
            })
    }

    /**
     * 首次加载接口
     */
    fun firstLoadData() {
        Logger2.log("$TAG, firstLoadData begin.")
        // Setting this stops handleDataLoadSuccess from lazy-loading cards in later loads.
        mHasFirstLoad = true
        // 首次加载时，若已有预加载数据，则标记预加载成功
        if (indexCardList.size > 0) {
            mPreloadSuccess = true
            Logger2.log("$TAG, firstLoadData preLoad success.")
        }
    }

    fun postSaveToStorage() {
        // Calls made while a save is pending are ignored; e.g. three calls within 3000 ms produce
        // one write of the data current when the task runs.
        if (mHasPostSaveToStorage) return
        mHasPostSaveToStorage = true

        TaskExecutors.scheduleDelayed(POST_SAVE_TO_STORAGE_DELAY, object : Runnable {
            override fun run() {
                // Cleared before writing, so a call made during the write schedules a new save.
                mHasPostSaveToStorage = false

                mCurrentData?.let {
                    EnvironmentSettings.getInstance().getKeyValueStorage().put(KEY_INDEX_STORAGE_JSON_CACHE, JsonUtil.toJsonString(it))
                }
                Logger2.log("$TAG, postSaveToStorage success.")
            }

        })
    }

    fun setPageMonitor(pageMonitor: PageMonitor) {
        mPageMonitor = pageMonitor
    }

    companion object {
        const val TAG = "IndexViewModel"
        const val KEY_INDEX_STORAGE_JSON_CACHE = "KEY_INDEX_STORAGE_JSON_CACHE"
        const val POST_SAVE_TO_STORAGE_DELAY = 3000L

        @JvmStatic
        fun getInstance(): IndexViewModel {
            // Scopes the ViewModel to the application context's store, so every caller gets the
            // same instance for the process's lifetime.
            return ViewModelProvider(
                (FrameworkFacade.getInstance().environment.applicationContext as ViewModelStoreOwner).viewModelStore,
                ViewModelProvider.NewInstanceFactory()
            ).get(
                IndexViewModel::class.java
            )
        }
    }
}
