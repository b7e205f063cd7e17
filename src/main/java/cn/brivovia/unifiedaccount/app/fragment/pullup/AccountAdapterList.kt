/*
 * Keeps the account items for a list adapter and replaces a non-empty list by diffing old against
 * new items with DiffUtil off the main thread. It then swaps the new items in and replays each
 * insert, remove, move and change as a notify call through its ListUpdateCallback methods.
 */
package cn.brivovia.unifiedaccount.app.fragment.pullup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import cn.brivovia.unifiedaccount.app.fragment.AccountDiffCallback
import cn.brivovia.unifiedaccount.app.fragment.pullup.bean.GameAccountInfoBean
import com.r2.diablo.arch.component.hradapter.model.AdapterList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AccountAdapterList : AdapterList<GameAccountInfoBean>(), ListUpdateCallback {
    fun transferList(list: Collection<GameAccountInfoBean>): ArrayList<GameAccountInfoBean> {
        // An ArrayList argument is returned as is, not copied; any other collection is copied into
        // a new one.
        return list as? ArrayList ?: ArrayList(list)
    }

    fun asyncSetAll(newList: Collection<GameAccountInfoBean>) {
        // Diff on a background thread, then apply the result on the main thread
        GlobalScope.launch(Dispatchers.IO) {
            val itemList = transferList(newList)
            val diffResult = DiffUtil.calculateDiff(AccountDiffCallback(this@AccountAdapterList, itemList))
            GlobalScope.launch(Dispatchers.Main) {
                // The items are replaced first; setAll also tells the observers onChanged.
                super@AccountAdapterList.setAll(itemList)
                // This drives the four callbacks below with the diff's positions and counts.
                diffResult.dispatchUpdatesTo(this@AccountAdapterList)
            }
        }
    }

    override fun setAll(c: Collection<GameAccountInfoBean>?) {
        // An empty list or null input has nothing to diff, so it is set at once; otherwise the
        // items change later, after this call returns.
        if (size == 0 || c == null) {
            super.setAll(c)
        } else {
            asyncSetAll(c)
        }
    }

    override fun onChanged(position: Int, count: Int, payload: Any?) {
        notifyItemRangeChanged(position, count, payload)
    }

    override fun onInserted(position: Int, count: Int) {
        notifyItemRangeInserted(position, count)
    }

    override fun onMoved(fromPosition: Int, toPosition: Int) {
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun onRemoved(position: Int, count: Int) {
        notifyItemRangeRemoved(position, count)
    }
}
