/*
 * Extends dialog content with a list adapter and an item-click callback to set.
 */
package app.dialog2;

import android.widget.BaseAdapter;

public interface ListDialogView extends DialogContentView {
    /**
     * 设置适配器
     */
    void setAdapter(BaseAdapter adapter);


    /**
     * 设置列表的条目点击监听
     */
    void setOnItemClickListener(OnItemClickCallback itemClick);

}
