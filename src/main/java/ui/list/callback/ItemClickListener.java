/*
 * Receives taps on list items with view, data list, index and item.
 */
package ui.list.callback;

import android.view.View;

import observable.DataList;

/**
 * 列表Item单击事件监听
 */
public interface ItemClickListener<D> {
    void onItemClick(View itemView, DataList dataList, int index, D item);
}
