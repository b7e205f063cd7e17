/*
 * Adds lazy loading to resource component holders. The ResLazyItemLoader is stored on the
 * ComponentInfo itself, so a holder rebinding that item reuses the same loader and its loading
 * state. onBindItemData starts a load, shows the placeholder while one is running, or binds
 * directly when the item needs no lazy load, and the visibility callbacks are forwarded to the
 * item's loader.
 */
package cn.brivovia.resourceposition.component.viewholder

import android.view.View
import cn.brivovia.resourceposition.pojo.ComponentInfo
import card.presenter.LazyShowHelper
import lazyload.LazyItemCallback

/**
 * 运营位组件，支持数据懒加载
 */
abstract class AbsResLazyAbleItemViewHolder<T : Any?>(itemView: View) :
    AbsResComponentItemViewHolder<T>(itemView), LazyItemCallback<ComponentInfo, ComponentInfo?> {
    /**
     * 占位的帮助类
     */
    internal val lazyShowHelper = LazyShowHelper(itemView)

    /**
     * 创建一个加载器，子类可重写
     *
     * @return 加载器
     */
    open fun createLazyLoader(): ResLazyItemLoader {
        return ResLazyItemLoader()
    }

    /**
     * 如果数据中有内置的加载器，就不需要独立去创建了
     *
     * @param data 数据
     * @return 加载器
     */
    open fun obtainLoader(data: ComponentInfo): ResLazyItemLoader {
        val loader: ResLazyItemLoader
        if (data.getLazyLoader() != null) {
            // Throws ClassCastException if the item holds a loader of another type.
            loader = data.getLazyLoader() as ResLazyItemLoader
        } else {
            loader = createLazyLoader()
            data.setLazyLoader(loader)
        }
        // Reassigned on every call, so a loader shared through the item reports to the holder that
        // bound it last.
        loader.callbackViewHolder = this
        loader.item = data
        return loader
    }

    override fun onInvisibleToUser() {
        super.onInvisibleToUser()
        val data = this.getData() as ComponentInfo
        // No loader is attached until the first bind, so until then the hook only runs the
        // superclass behaviour.
        val loader = data.getLazyLoader()
        if (loader != null) {
            loader.onBindViewHolderInvisibleToUser()
        }
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        val data = this.getData() as ComponentInfo
        val loader = data.getLazyLoader()
        if (loader != null) {
            loader.onBindViewHolderVisibleToUser()
        }
    }

    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        val data = this.getData() as ComponentInfo
        val loader = data.getLazyLoader()
        if (loader != null) {
            loader.onBindViewHolderVisibleToUserDelay()
        }
    }

    override fun showPlaceHolder() {
        lazyShowHelper.showLoading(this.getData() as ComponentInfo)
    }

    /**
     * 绑定数据，有默认的数据加载器
     *
     * @param data
     */
    override fun bindOrLoadLazyItemData(data: ComponentInfo): Unit {
        onBindItemData(data)
    }


    override fun onBindItemData(data: ComponentInfo) {
        val loader: ResLazyItemLoader = obtainLoader(data)
        if (data.needLazyLoad()) {
            // A load already in flight is not started again; the placeholder is shown instead.
            if (!loader.getLoading()) {
                loader.doLoadData(data)
            } else {
                lazyShowHelper.showLoading(data)
            }
        } else {
            // Only items that need no lazy load reach the base parse-and-bind path.
            super.onBindItemData(data)
        }
    }

    override fun bindLazyItem(data: ComponentInfo?) {
    }
}
