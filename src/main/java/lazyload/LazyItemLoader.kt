/*
 * Holds per-item lazy loading state. doLoadData remembers the item, marks it loading and calls the
 * subclass loadData, which hands its result to setLoadData. setLoadData clears loading, stores the
 * result and asks the attached callback to bind the remembered item. needLoad stays true until
 * data is set, and release detaches the callback.
 */
package lazyload

import android.util.Log

abstract class LazyItemLoader<D : LazyItemHost, T> {

    private val TAG = "AbsLazyItemLoader"

    open var data: T? = null

    open var item: D? = null

    open var callbackViewHolder: LazyItemCallback<D, T>? = null

    /**
     * Volatile, so a write from one thread is seen by reads on other threads.
     */
    @Volatile
    private var loading = false

    fun setLoadData(data: T & Any) {
        this.loading = false
        this.data = data
        // If setLoadData runs before doLoadData has stored an item, the data is kept but nothing
        // is bound.
        item?.let { callbackViewHolder?.bindOrLoadLazyItemData(it) }
    }

    fun getLoadData(): T? = data

    fun getLoading(): Boolean = loading

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    abstract fun loadData(item: D)

    open fun doLoadData(item: D) {
        this.item = item
        loading = true
        loadData(item)
    }

    open fun needLoad(): Boolean {
        return data == null
    }

    init {
        Log.d(TAG, "${javaClass.simpleName}_${hashCode()}_new")
    }

    /**
     * 重新加载数据，会调用loadData()，传入当前holder保存的item
     */
    open fun reloadData() {
        item?.let {
            doLoadData(it)
        }
    }

    open fun release() {
        Log.d(TAG, "${javaClass.simpleName}_${hashCode()}_release")
        callbackViewHolder = null
        loading = false
    }

    open fun onBindViewHolderVisibleToUser() {

    }

    open fun onBindViewHolderVisibleToUserDelay() {

    }

    open fun onBindViewHolderInvisibleToUser() {

    }

}
