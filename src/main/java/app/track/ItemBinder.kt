package app.track

import android.view.View

/**
 * item 数据绑定
 */
interface ItemBinder<D> {
    /**
     * 绑定 item 数据
     * @param view item view
     * @param itemData item data
     * @param position item position
     */
    fun bindItem(
        view: View?, itemData: D, position: Int
    )
}
