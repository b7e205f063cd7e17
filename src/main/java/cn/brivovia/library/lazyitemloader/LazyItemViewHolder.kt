/*
 * Binds list rows whose data carries a lazy loader. On each bind the holder makes itself the
 * loader's callback, then shows the loaded value if there is one, or a placeholder and a load
 * request if not. It also passes its visibility events to the loader.
 */
package cn.brivovia.library.lazyitemloader

import android.view.View
import cn.brivovia.library.stat.BizLogItemViewHolder
import lazyload.LazyItemCallback
import lazyload.LazyItemHost
import lazyload.LazyItemLoader

abstract class LazyItemViewHolder<D : LazyItemHost, T>(itemView: View) : BizLogItemViewHolder<D>(itemView), LazyItemCallback<D, T> {

    override fun onBindItemData(data: D) {
        super.onBindItemData(data)

        bindOrLoadLazyItemData(data)
    }

    override fun bindOrLoadLazyItemData(data: D) {
        // Items without a loader keep only what the superclass bound.
        if (data.getLazyLoader() == null) return
        @Suppress("UNCHECKED_CAST")
        val lazyLoader = data.getLazyLoader() as LazyItemLoader<D, T>

        // Set on every bind because holders are recycled, so the loader points at the holder that
        // is showing this item now.
        lazyLoader.callbackViewHolder = this

        if (lazyLoader.getLoadData() != null) {
            @Suppress("UNCHECKED_CAST")
            bindLazyItem(data.getLazyLoader()?.getLoadData() as T)
        } else {
            showPlaceHolder()
            // A request starts only when the loader reports none in progress, so rebinding during
            // a load does not start a second one.
            if (!lazyLoader.getLoading()) {
                lazyLoader.doLoadData(data)
            }
        }
    }

    override fun onInvisibleToUser() {
        super.onInvisibleToUser()
        data.getLazyLoader()?.onBindViewHolderInvisibleToUser()
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        data.getLazyLoader()?.onBindViewHolderVisibleToUser()
    }

    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        data.getLazyLoader()?.onBindViewHolderVisibleToUserDelay()
    }

}
