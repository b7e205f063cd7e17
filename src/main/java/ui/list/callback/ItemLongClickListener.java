/*
 * Long-press callback for list items, given view, list, index and item; returns a boolean.
 */
package ui.list.callback;

import android.view.View;

import observable.DataList;

/**
 * 列表Item长按事件监听接口
 */
public interface ItemLongClickListener<D> {
    boolean onItemLongClick(View itemView, DataList dataList, int index, D item);
}
