package matrix.component

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.gallarel.framework.model.ComponentDTO
import cn.gallarel.framework.ui.LoadMoreState

abstract class ComponentViewModel {
    fun getMutableLoadMoreState(): MutableLiveData<LoadMoreState> {
        return loadMoreState
    }

    fun getLoadMoreState(): LiveData<LoadMoreState> {
        return loadMoreState
    }

    fun getItemUpdates(): LiveData<Pair<Int?, ComponentDTO?>?> {
        return itemUpdateLiveData
    }

    abstract fun loadComponents(listener: ComponentListener)
    private var componentsLiveData: MutableLiveData<List<ComponentDTO>> = MutableLiveData()
    private var itemUpdateLiveData: MutableLiveData<Pair<Int?, ComponentDTO?>?> = MutableLiveData()
    private val loadMoreState = MutableLiveData(LoadMoreState.HIDE)

    fun getComponents(): LiveData<List<ComponentDTO>> {
        return componentsLiveData
    }

    fun postComponents(data: List<ComponentDTO>, hasMore: Boolean) {
        // postValue delivers later on the main thread. The load-more state below is set at once
        // and must be set on the main thread. The state can therefore change before the list
        // arrives.
        componentsLiveData.postValue(data)
        // When hasMore is false, the previous load-more state is left unchanged.
        if (hasMore) {
            loadMoreState.value = LoadMoreState.HAS_MORE
        }
    }

    fun postItemUpdate(itemPosition: Int, itemData: ComponentDTO) {
        itemUpdateLiveData.postValue(Pair(itemPosition, itemData))
    }
}
