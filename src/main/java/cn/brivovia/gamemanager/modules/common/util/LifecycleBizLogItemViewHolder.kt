/*
 * Gives each list item holder its own lifecycle, which is set to RESUMED whenever data is bound
 * and to DESTROYED when the holder is recycled. LiveData observers using this holder as owner are
 * therefore active only between a bind and the next recycle.
 */
package cn.brivovia.gamemanager.modules.common.util

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import observable.DataList
open class LifecycleBizLogItemViewHolder<D>(itemView: View?) :
    BizLogItemViewHolder<D>(itemView), LifecycleOwner {
    override val containerView: View = this.itemView

    private val mLifecycleRegistry = LifecycleRegistry(this)

    override fun getLifecycle(): Lifecycle {
        return mLifecycleRegistry
    }

    override fun onBindItemData(data: D) {
        super.onBindItemData(data)
        // Going straight from INITIALIZED to RESUMED dispatches the create, start and resume
        // events to observers in that order.
        mLifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    override fun onBindListItemData(
        observableList: DataList<out Any?>?,
        position: Int,
        itemData: D,
    ) {
        super.onBindListItemData(observableList, position, itemData)
        mLifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    override fun onViewRecycled() {
        super.onViewRecycled()
        // Moving to DESTROYED on recycle stops observation before the holder is reused for another
        // position.
        mLifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }
}
