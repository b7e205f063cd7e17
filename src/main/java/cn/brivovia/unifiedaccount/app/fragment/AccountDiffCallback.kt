/*
 * Tells DiffUtil how two account lists differ and treats a null list as empty. Items are never
 * judged by identity, so each old and new position pair counts as the same item. Changes are
 * therefore detected only by comparing contents.
 */
package cn.brivovia.unifiedaccount.app.fragment

import androidx.recyclerview.widget.DiffUtil

import cn.brivovia.unifiedaccount.app.fragment.pullup.bean.GameAccountInfoBean

class AccountDiffCallback(
    private val oldList: MutableList<GameAccountInfoBean>?,
    private val newList: MutableList<GameAccountInfoBean>?
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList?.size ?: 0

    override fun getNewListSize(): Int = newList?.size ?: 0

    /**
     * Because this always returns true, differing items show up as content changes at their
     * position, never as moves.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return true
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // If either item is null, the method falls through to false, which counts the pair as
        // changed. Otherwise four fields are compared: accountId, tagUrl, remark and isCountDown.
        if (oldList?.get(oldItemPosition) != null) {
            newList?.get(newItemPosition)?.let {
                return oldList?.get(oldItemPosition)?.accountId == it.accountId &&
                        oldList?.get(oldItemPosition)?.tagUrl == it.tagUrl &&
                        oldList?.get(oldItemPosition)?.remark == it.remark &&
                        oldList?.get(oldItemPosition)?.isCountDown == it.isCountDown
            }
        }
        return false
    }
}
