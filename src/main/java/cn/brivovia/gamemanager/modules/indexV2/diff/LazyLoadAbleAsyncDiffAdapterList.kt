/*
 * Replaces the list content with a background DiffUtil diff, but keeps old instances for unchanged
 * positions and releases the lazy loaders of changed or removed LazyItemHost items. The diff and
 * this bookkeeping run on an IO coroutine. Releasing loaders and applying the result happen on the
 * main thread, and only if no newer setAll or asyncSetAll call has bumped setAllGeneration.
 */
package cn.brivovia.gamemanager.modules.indexV2.diff

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import cn.brivovia.gamemanager.business.common.hardadapter.ListUpdateAdapterList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import lazyload.LazyItemHost

open class LazyLoadAbleAsyncDiffAdapterList<E> : ListUpdateAdapterList<E> {
    constructor()  {
        setChanged(true)
    }

    constructor(list: MutableCollection<E>) : super(list) {
        setChanged(true)
    }

    private var setAllGeneration = 0

    open fun asyncSetAll(list: Collection<E>) {
        val generation = ++setAllGeneration
        GlobalScope.launch(Dispatchers.IO) {
            // When list is already an ArrayList it is used directly, so the caller's list has
            // entries overwritten below.
            val newList =
                if (list is ArrayList<E>) {
                    list
                } else {
                    ArrayList<E>(list)
                }
            val calculateDiff =
                DiffUtil.calculateDiff(CommonDiffCallback(this@LazyLoadAbleAsyncDiffAdapterList, newList))
            // Old positions that were changed or removed
            val changeSet = HashSet<Int>()
            val releasedHosts = ArrayList<LazyItemHost>()
            // Only changes and removals are recorded here, and insertions and moves are ignored.
            calculateDiff.dispatchUpdatesTo(object : ListUpdateCallback{
                override fun onChanged(position: Int, count: Int, payload: Any?) {
                    for (i in position until (position + count)) {
                        changeSet.add(i)
                    }
                }

                override fun onInserted(position: Int, count: Int) {}

                override fun onMoved(fromPosition: Int, toPosition: Int) {}

                override fun onRemoved(position: Int, count: Int) {
                    for (i in position until (position + count)) {
                        changeSet.add(i)
                    }
                }
            })
            // Unchanged items keep their old instance; changed ones release their lazy loader
            this@LazyLoadAbleAsyncDiffAdapterList.forEachIndexed{ index, e ->
                if (index !in changeSet){
                    // For removed items this returns DiffUtil.DiffResult.NO_POSITION (-1), and the
                    // range check skips it along with any index outside newList.
                    val convertOldPositionToNew = calculateDiff.convertOldPositionToNew(index)
                    if (convertOldPositionToNew >= 0 && convertOldPositionToNew < newList.size) {
                        newList[convertOldPositionToNew] = e
                    }
                }else if(e is LazyItemHost){
                    // Hosts are collected here but released only on the main thread after the
                    // staleness check, so a discarded diff releases nothing.
                    releasedHosts.add(e)
                }
            }
            GlobalScope.launch(Dispatchers.Main) {
                // A newer setAll supersedes this result.
                if (generation != setAllGeneration) return@launch
                releasedHosts.forEach { it.getLazyLoader()?.release() }
                applyLazyDiffResult(this@LazyLoadAbleAsyncDiffAdapterList, newList, calculateDiff)
            }
        }
    }


    override fun setAll(list: Collection<E>?) {
        if (size == 0 || null == list){
            // This is the synchronous path for an empty current list or null input, and the bump
            // makes any in-flight diff stale.
            setAllGeneration++
            super.setAll(list)
        }else{
            asyncSetAll(list)
        }
    }
}
