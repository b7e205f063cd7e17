/*
 * Sets the layout width of horizontally listed items from the screen width. An item spans the
 * screen width less 48dp, or 20dp less than that when the list holds more items than the
 * subclass's fullWidthThreshold. A threshold of 0 switches resizing off, and every bind recomputes
 * the width from the current list size.
 */
package cn.brivovia.gamemanager.modules.common.viewholder

import observable.DataList
import android.view.View
import cn.brivovia.gamemanager.business.common.util.dpFloatToPx
import cn.brivovia.gamemanager.business.common.util.setLayoutWidth
import cn.brivovia.gamemanager.modules.common.util.BizLogItemViewHolder
import cn.brivovia.library.util.DensityUtil

abstract class BaseHorizontalViewHolder<D>(itemView: View?) :
    BizLogItemViewHolder<D>(itemView) {
    init {
        updateItemWidth(false)
    }

    abstract val fullWidthThreshold: Int

    override fun onBindListItemData(observableList: DataList<*>?, position: Int, itemData: D) {
        super.onBindListItemData(observableList, position, itemData)
        if (fullWidthThreshold == 0) {
            return
        }
        dataList?.let {
            // With a threshold of 2 on a 360dp screen, a list of two items gives each item 312dp
            // and a list of three gives 292dp; a null list also takes the narrower width.
            updateItemWidth(it.size <= fullWidthThreshold)
        } ?: updateItemWidth(false)
    }

    fun updateItemWidth(isFull: Boolean) {
        if (fullWidthThreshold == 0) {
            return
        }
        val contentWidth: Float = DensityUtil.getScreenWidthDp(getContext()).toFloat() - 48

        if (isFull) {
            itemView.setLayoutWidth(contentWidth.dpFloatToPx())
        } else {
            itemView.setLayoutWidth((contentWidth - 20).dpFloatToPx())
        }
    }
}
