/*
 * Makes a lazy-loadable holder a LifecycleOwner whose state follows the item: RESUMED at the start
 * of either bind entry point and DESTROYED when the view is recycled.
 */
package cn.brivovia.resourceposition.component.viewholder

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import cn.brivovia.resourceposition.pojo.ComponentInfo
import observable.DataList

/**
 * 支持Lifecycle支持的AbsResLazyAbleItemViewHolder
 */
abstract class AbsResLifecycleItemViewHolder<D : Any?>(itemView: View) :
    AbsResLazyAbleItemViewHolder<D>(itemView), LifecycleOwner {

    private val mLifecycleRegistry: LifecycleRegistry =
        LifecycleRegistry(this)

    override fun getLifecycle(): Lifecycle {
        return mLifecycleRegistry
    }

    override fun onViewRecycled() {
        super.onViewRecycled()
        // Observers registered against this owner receive the DESTROYED state on recycle.
        mLifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

    override fun onBindItemData(data: ComponentInfo) {
        // Set before super so that observers the subclass registers while binding start out
        // active.
        mLifecycleRegistry.currentState = Lifecycle.State.RESUMED
        super.onBindItemData(data)
    }

    override fun onBindListItemData(
        observableList: DataList<*>?,
        position: Int,
        itemData: ComponentInfo
    ) {
        mLifecycleRegistry.currentState = Lifecycle.State.RESUMED
        super.onBindListItemData(observableList, position, itemData)
    }
}
