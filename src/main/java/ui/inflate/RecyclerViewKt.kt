/*
 * Finds the holder at a layout position and unwraps AsyncItemViewHolderWrapper to its inner
 * viewHolder; other holders and null pass through unchanged.
 */
package ui.inflate

import androidx.recyclerview.widget.RecyclerView

import cn.brivovia.library.uikit.ansyncinflate.AsyncItemViewHolderWrapper

fun RecyclerView.findRawViewHolderForAdapterPosition(position: Int): RecyclerView.ViewHolder? {
    val originHolder = this.findViewHolderForLayoutPosition(position)
    return when (originHolder) {
        is AsyncItemViewHolderWrapper<*, *> -> originHolder.viewHolder
        else -> originHolder
    }
}
