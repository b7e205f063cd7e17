package matrix.component

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.gallarel.framework.model.ComponentDTO
import cn.gallarel.framework.ui.LoadMoreState

abstract class ComponentViewModel {
    val mutableLoadMoreState: MutableLiveData<LoadMoreState>
        get() = loadMoreStateLiveData

    val loadMoreState: LiveData<LoadMoreState>
        get() = loadMoreStateLiveData

    val itemUpdates: LiveData<Pair<Int, ComponentDTO>?>
        get() = itemUpdateLiveData

    /**
     * Hands the list posted so far; a subclass that loads from a source overrides it.
     */
    open fun loadComponents(listener: ComponentListener) {
        listener.onSuccess(componentsLiveData.value ?: emptyList())
    }

    /**
     * Asked by the container's load-more footer for the next page, which goes to listener.onSuccess
     * and is appended to the list.
     */
    abstract fun loadMore(listener: ComponentListener)
    private var componentsLiveData: MutableLiveData<List<ComponentDTO>> = MutableLiveData()
    private var itemUpdateLiveData: MutableLiveData<Pair<Int, ComponentDTO>?> = MutableLiveData()
    private val loadMoreStateLiveData = MutableLiveData(LoadMoreState.HIDE)

    val components: LiveData<List<ComponentDTO>>
        get() = componentsLiveData

    fun postComponents(data: List<ComponentDTO>, hasMore: Boolean) {
        // postValue delivers later on the main thread. The load-more state below is set at once
        // and must be set on the main thread. The state can therefore change before the list
        // arrives.
        componentsLiveData.postValue(data)
        // When hasMore is false, the previous load-more state is left unchanged.
        if (hasMore) {
            loadMoreStateLiveData.value = LoadMoreState.HAS_MORE
        }
    }

    fun postItemUpdate(itemPosition: Int, itemData: ComponentDTO) {
        itemUpdateLiveData.postValue(Pair(itemPosition, itemData))
    }
}
