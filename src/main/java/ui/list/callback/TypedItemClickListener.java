package ui.list.callback;

import android.view.View;

import observable.DataList;

/**
 * The item click listener with a typed data list: onTypedItemClick is called with the clicked item, as
 * onItemClick is.
 */
public interface TypedItemClickListener<D> extends ItemClickListener<D> {
    void onTypedItemClick(View itemView, DataList<Object> dataList, int index, D item);

    @Override
    @SuppressWarnings("unchecked")
    default void onItemClick(View itemView, DataList dataList, int index, D item) {
        onTypedItemClick(itemView, (DataList<Object>) dataList, index, item);
    }
}
