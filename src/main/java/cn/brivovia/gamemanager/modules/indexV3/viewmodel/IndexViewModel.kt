/*
 * Loads the home page component list with one network request and turns the result into page state
 * (loading, content, empty or error, via the inherited show methods) and pull-to-refresh state.
 * loadData refuses to start while the refresh state is LOADING and sets that state itself; the
 * request callback then calls the success, empty or error setter, each of which moves the state on
 * and ends at INIT. On success the list is filtered to components that have a registered view
 * holder before it fills the adapter list. Search card entries are checked against a concurrent
 * cache on a background coroutine and broadcast when they change.
 */
package cn.brivovia.gamemanager.modules.indexV3.viewmodel

import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cn.gardero.hradapter.model.AdapterList
import cn.brivovia.gamemanager.business.common.viewmodel.PtrState
import cn.brivovia.gamemanager.modules.common.model.StatViewModel
import cn.brivovia.gamemanager.modules.indexV3.model.IndexListDTO
import cn.brivovia.gamemanager.modules.indexV3.respository.IndexRepository
import cn.brivovia.gamemanager.modules.searchnew.pojo.SearchDTO
import cn.brivovia.library.network.DataCallback
import cn.brivovia.library.network.NGNetwork
import cn.brivovia.library.network.impl.NGRequest
import cn.brivovia.resourceposition.constant.PriviTecConstant
import cn.brivovia.resourceposition.pojo.ComponentInfo
import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade
import com.r2.diablo.arch.component.navigation.BundleBuilder
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import log.Logger2
import privitec.PriviTecRegistry
import monitor.PageMonitor

class IndexViewModel : StatViewModel() {

    private var mPageMonitor: PageMonitor? = null

    private val mIndexRepository by lazy { IndexRepository() }
    /**
     * Its size decides whether the empty, error and loading setters keep showing existing content
     * or fall back to a full-page placeholder.
     */
    private val mIndexCardList = AdapterList<ComponentInfo>()
    private val mPtrStateMutableLiveData = MutableLiveData<PtrState>()
    /**
     * Keyed by component type string and holding only search card types; it is written from the
     * Dispatchers.Default coroutine, so it must stay thread-safe.
     */
    private val mComponentMap = ConcurrentHashMap<String, ComponentInfo>()
    private val mIndexList = MutableLiveData<IndexListDTO>()

    private var mHasFirstLoad = false

    companion object {
        const val TAG = "IndexViewModel"
    }

    init {
        // The page starts in the loading view before loadData is ever called.
        showLoading()
    }

    /**
     * Keeps an item only if its component type has a registered item view holder; for three items
     * where one type is unregistered, two remain.
     */
    private fun filterValidList(configItems: List<ComponentInfo>): List<ComponentInfo> {
        val newValidList = mutableListOf<ComponentInfo>()
        configItems.filter {
            PriviTecRegistry.findItemViewHolderRegister(it.component) != null
        }.toCollection(newValidList)
        return newValidList
    }

    private fun handleDataLoadSuccess(data: List<ComponentInfo>) {
        viewModelScope.launch(Dispatchers.Default) {
            data.forEach {
                val component = it.component
                if (component == PriviTecConstant.ComponentType.ITEM_SEARCH_CARD.value ||
                    component == PriviTecConstant.ComponentType.ITEM_NG_HOME_SEARCH.value) {
                    // 搜索卡片数据缓存
                    if (it != mComponentMap[component]) {
                        it.makeParseData()?.let { oo ->
                            if (oo is SearchDTO) {
                                MsgBrokerFacade.sendMessage(
                                    "CACHE_SEARCH_DATA",
                                    BundleBuilder().apply {
                                        putParcelable("search_data", oo as Parcelable)
                                    }.create()
                                )
                            }
                        }
                    }
                    mComponentMap[component] = it
                }
            }
        }
    }

    private fun onLoadSuccess(data: IndexListDTO) {
        data.components?.let { t ->
            mIndexCardList.setAll(filterValidList(t))
            // Receives the unfiltered list, so search cards are cached even when they have no view
            // holder and are not displayed.
            handleDataLoadSuccess(t)
        }
        setLoadSuccessState()
    }

    private fun setLoadingState() {
        if (mIndexCardList.size > 0) {
            showContent()
        } else {
            showLoading()
        }
        if (mPtrStateMutableLiveData.value != PtrState.LOADING) {
            mPtrStateMutableLiveData.value = PtrState.LOADING
        }
    }

    fun loadData() {
        // Blocks overlapping requests; the state leaves LOADING only when one of the empty, error
        // or success setters runs.
        if (mPtrStateMutableLiveData.value == PtrState.LOADING) {
            return
        }
        Logger2.log("$TAG, loadData begin. ${mPtrStateMutableLiveData.value}")
        setLoadingState()

        val request = NGRequest.createMtop("mtop.selberix.ng.game.discover.home")
        request.addHeader("prefetch-key", "prefetch_index_1")

        NGNetwork.getInstance().asyncCall(request, object : DataCallback<IndexListDTO> {

            override fun onFailure(errorCode: String?, errorMessage: String?) {
                setLoadErrorState(errorCode, errorMessage)
                Logger2.log("$TAG, loadData fail, errorCode:$errorCode, errorMessage:$errorMessage.")
            }

            override fun onSuccess(data: IndexListDTO) {
                if (data.components != null) {
                    onLoadSuccess(data)
                    Logger2.log("$TAG, loadData success.")
                } else {
                    setLoadEmptyState()
                    Logger2.log("$TAG, loadData empty.")
                }
                // Sent after both the data and the empty outcome, but not after a failure.
                MsgBrokerFacade.sendMessage("msg_pre_load_view_model")
            }
        })
    }

    fun setLoadEmptyState() {
        mPageMonitor?.onPageEmpty()
        if (mIndexCardList.size > 0) {
            showContent()
        } else {
            showEmpty("")
        }

        // Set synchronously so observers see REFRESH_FAILED before the posted INIT below arrives
        // on the main thread.
        if (mPtrStateMutableLiveData.value != PtrState.REFRESH_FAILED) {
            mPtrStateMutableLiveData.value = PtrState.REFRESH_FAILED
        }
        // postValue delivers INIT later, which returns the refresh state to idle so the next
        // loadData is allowed.
        mPtrStateMutableLiveData.postValue(PtrState.INIT)
    }

    fun setLoadErrorState(errorCode: String?, errorMessage: String?) {
        mPageMonitor?.onPageError(errorCode, errorMessage)
        if (mIndexCardList.size > 0) {
            showContent()
        } else {
            showError(errorMessage.orEmpty())
        }

        if (mPtrStateMutableLiveData.value != PtrState.REFRESH_FAILED) {
            mPtrStateMutableLiveData.value = PtrState.REFRESH_FAILED
        }
        mPtrStateMutableLiveData.postValue(PtrState.INIT)
    }

    fun setLoadSuccessState() {
        showContent()
        if (mPtrStateMutableLiveData.value != PtrState.REFRESH_SUCCESS) {
            mPtrStateMutableLiveData.value = PtrState.REFRESH_SUCCESS
        }
        // Both values use setValue, which notifies active observers at once, so they receive
        // REFRESH_SUCCESS and then INIT in that order.
        mPtrStateMutableLiveData.value = PtrState.INIT
    }

    val indexCardList: AdapterList<ComponentInfo>
        get() = mIndexCardList

    val indexList: LiveData<IndexListDTO>
        get() = mIndexList

    val ptrViewState: LiveData<PtrState>
        get() = mPtrStateMutableLiveData

    fun setPageMonitor(pageMonitor: PageMonitor) {
        this.mPageMonitor = pageMonitor
    }
}
