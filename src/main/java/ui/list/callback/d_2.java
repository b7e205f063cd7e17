package ui.list.callback;

import android.view.View;

import observable.DataList;

/**
 * The item click listener under its short name: a is called with the clicked item, as
 * onItemClick is.
 */
public interface d_2<D> extends ItemClickListener<D> {
    void a(View itemView, DataList<Object> dataList, int index, D item);

    @Override
    @SuppressWarnings("unchecked")
    default void onItemClick(View itemView, DataList dataList, int index, D item) {
        a(itemView, (DataList<Object>) dataList, index, item);
    }
}
