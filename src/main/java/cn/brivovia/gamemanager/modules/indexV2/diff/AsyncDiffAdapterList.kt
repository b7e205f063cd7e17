/*
 * Replaces its content by computing a DiffUtil diff on an IO coroutine and applying it on the main
 * thread, with a generation counter that discards stale diffs.
 */
package cn.brivovia.gamemanager.modules.indexV2.diff

import androidx.recyclerview.widget.DiffUtil
import cn.brivovia.gamemanager.business.common.hardadapter.ListUpdateAdapterList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

open class AsyncDiffAdapterList<E> : ListUpdateAdapterList<E> {
    @Volatile
    private var diffGeneration = 0

    constructor()  {
        setChanged(true)
    }

    constructor(list: MutableCollection<E>) : super(list) {
        setChanged(true)
    }

    open fun asyncSetAll(list: Collection<E>) {
        // Each call bumps the counter. If asyncSetAll runs twice before the first diff finishes,
        // the first result sees generation 1 against a counter of 2 and is dropped.
        val generation = ++diffGeneration
        // The diff is computed on an IO thread and the result applied on the main thread,
        // unless a newer update has been requested in the meantime.
        GlobalScope.launch(Dispatchers.IO) {
            val newList =
                if (list is ArrayList<E>) {
                    list
                } else {
                    ArrayList<E>(list)
                }
            val calculateDiff =
                DiffUtil.calculateDiff(CommonDiffCallback(this@AsyncDiffAdapterList, newList))
            GlobalScope.launch(Dispatchers.Main) {
                if (generation == diffGeneration) {
                    applyDiffResult(this@AsyncDiffAdapterList, newList, calculateDiff)
                }
            }
        }
    }


    override fun setAll(list: Collection<E>?) {
        // An empty current list or null input is applied synchronously, and bumping the counter
        // makes any pending diff stale.
        if (size == 0 || null == list){
            diffGeneration++
            super.setAll(list)
        }else{
            asyncSetAll(list)
        }
    }
}
