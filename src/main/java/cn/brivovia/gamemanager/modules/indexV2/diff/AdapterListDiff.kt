package cn.brivovia.gamemanager.modules.indexV2.diff

import androidx.recyclerview.widget.DiffUtil
import cn.brivovia.gamemanager.business.common.hardadapter.ListUpdateAdapterList

/**
 * Puts the new items into the list without a full refresh, then hands the diff to the list, which
 * passes each changed range on to its observers. Runs on the main thread.
 */
fun <E> applyDiffResult(list: ListUpdateAdapterList<E>, newList: List<E>, diff: DiffUtil.DiffResult) {
    list.setChanged(false)
    list.clear()
    list.addAll(newList)
    list.setChanged(true)
    diff.dispatchUpdatesTo(list)
}

/**
 * Same as [applyDiffResult]; the lazy list has already put the old, loaded instances into newList.
 */
fun <E> applyLazyDiffResult(list: ListUpdateAdapterList<E>, newList: List<E>, diff: DiffUtil.DiffResult) {
    applyDiffResult(list, newList, diff)
}
