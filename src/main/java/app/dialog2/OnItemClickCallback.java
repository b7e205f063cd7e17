package app.dialog2;

import android.view.View;

/**
 * ListDialogViewImpl reports pos with header rows subtracted, so the first data row is 0.
 */
public interface OnItemClickCallback {
    /**
     * 条目点击的回调接口
     *
     * @param itemData 条目对应的数据项
     * @param view     点击的视图
     * @param pos      点击的位置
     */
    void onItemClick(Object itemData, View view, int pos);
}
