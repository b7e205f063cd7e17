/*
 * Attaches lazy loaders to the items of one adapter's data list, chosen by view type, and keeps
 * them in step with list changes. Loader classes are registered per view type first.
 * bindListAdapter then covers the existing items and starts observing the list. Inserts and
 * changes create loaders for the affected positions. Removals and full changes release loaders
 * that no item holds any more. The lazyLoaders set holds every created loader until releaseAll
 * releases them and stops observing.
 */
package cn.brivovia.library.lazyitemloader

import observable.AdapterDataObserver
import android.util.SparseArray
import cn.gardero.hradapter.RecyclerViewAdapter
import cn.brivovia.library.util.ReflectUtils
import lazyload.LazyItemHost
import lazyload.LazyItemLoader

class LazyLoadDataHelper : AdapterDataObserver {
    /**
     * Keyed by the view type that the adapter's resolver returns; a type with no entry gets no
     * loader.
     */
    private val loaderClasses = SparseArray<Class<out LazyItemLoader<*, *>>>()

    var lazyLoaders: HashSet<LazyItemLoader<*, *>> = HashSet()

    var adapter: RecyclerViewAdapter<out LazyItemHost>? = null

    private fun releaseUnusedLoaders() {
        val allLoaders = HashSet<LazyItemLoader<*, *>>()
        adapter?.dataList?.forEach {
            it.getLazyLoader()?.let { loader ->
                allLoaders.add(loader)
            }
        }
        // Collects the tracked loaders that no current item references; these are released and
        // dropped, and the rest stay.
        val retainLoaders = HashSet<LazyItemLoader<*, *>>()
        for (item in this.lazyLoaders) {
            if (!allLoaders.contains(item)) {
                retainLoaders.add(item)
            }
        }
        for (item in retainLoaders) {
            item.release()
            lazyLoaders.remove(item)
        }
    }

    private fun loadLazyDataRange(positionStart: Int, itemCount: Int) {
        @Suppress("UNCHECKED_CAST")
        val adapter = (this@LazyLoadDataHelper.adapter ?: return) as RecyclerViewAdapter<LazyItemHost>
        for (position in positionStart until positionStart + itemCount) {
            // Positions outside the list are skipped, so a range that runs past the end does no
            // harm.
            if (position < 0 || position >= adapter.dataList.size) continue
            val item = adapter.dataList[position]
            // An item that already has a loader keeps it, so repeated change events never create a
            // second one.
            if (item.getLazyLoader() == null) {
                val viewType = adapter.viewHolderFactory.resolver.convert(adapter.dataList, position)
                val lazyItemLoaderClass = loaderClasses[viewType] ?: continue
                @Suppress("UNCHECKED_CAST")
                val lazyLoader = ReflectUtils.newInstance(lazyItemLoaderClass) as LazyItemLoader<LazyItemHost, Any>
                lazyLoaders.add(lazyLoader)
                item.setLazyLoader(lazyLoader)
                lazyLoader.item = item
                // Loading starts here only when the loader asks for it; otherwise
                // LazyItemViewHolder starts it when the item is bound.
                if (lazyLoader.needLoad()) {
                    lazyLoader.doLoadData(item)
                }
            }
        }
    }

    /**
     * Moving items changes no item's loader, so nothing is done.
     */
    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
        loadLazyDataRange(positionStart, itemCount)
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        loadLazyDataRange(positionStart, itemCount)
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        releaseUnusedLoaders()
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
        loadLazyDataRange(positionStart, itemCount)
    }

    override fun onChanged() {
        releaseUnusedLoaders()
        // Loaders of dropped items are released before every position is scanned; with no adapter
        // bound, the call returns before scanning.
        loadLazyDataRange(0, adapter?.dataList?.size ?: return)
    }

    fun registerLoaderClass(itemType: Int, lazyLoader: Class<out LazyItemLoader<*, *>>) {
        this.loaderClasses.append(itemType, lazyLoader)
    }

    fun bindListAdapter(adapter: RecyclerViewAdapter<out LazyItemHost>) {
        // A second bind is rejected because the helper observes only one list.
        if (this.adapter != null) throw AssertionError("Call LazyLoadDataHelper#bindListAdapter more then once.")
        this.adapter = adapter

        // Existing items get loaders before the observer is registered, so later events cover only
        // later changes.
        if (adapter.dataList.size > 0) {
            loadLazyDataRange(0, adapter.dataList.size)
        }
        adapter.dataList.registerObserver(this)
    }

    fun releaseAll() {
        lazyLoaders.forEach {
            it.release()
        }
        lazyLoaders.clear()

        adapter?.dataList?.unregisterObserver(this)
        adapter = null
    }
}
