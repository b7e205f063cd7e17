/*
 * Compares two lists position by position for DiffUtil, where every pair counts as the same item
 * and only equals decides whether a position changed.
 */
package cn.brivovia.gamemanager.modules.indexV2.diff

import androidx.recyclerview.widget.DiffUtil

open class CommonDiffCallback(private val oldList: List<*>, private val newList: List<*>) :
    DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Returning true for every pair means no moves are detected.
        return true
    }

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }
}
