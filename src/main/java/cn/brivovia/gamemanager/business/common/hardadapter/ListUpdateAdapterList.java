/*
 * Forwards each insert, remove, move and change range that a ListUpdateCallback receives (for
 * example from a computed list diff) to the matching item-range notification on this AdapterList,
 * so observers get fine-grained updates instead of a full refresh.
 */
package cn.brivovia.gamemanager.business.common.hardadapter;

import androidx.recyclerview.widget.ListUpdateCallback;

import cn.gardero.hradapter.model.AdapterList;

import java.util.Collection;

public class ListUpdateAdapterList<E> extends AdapterList<E> implements ListUpdateCallback {

    public ListUpdateAdapterList(Collection<? extends E> data) {
        super(data);
        // Both constructors call setChanged(false) right after the super constructor, so a list
        // built filled or empty starts in the same not-changed state.
        setChanged(false);
    }

    public ListUpdateAdapterList() {
        super();
        setChanged(false);
    }

    @Override
    public void onInserted(int position, int count) {
        notifyItemRangeInserted(position, count);
    }

    @Override
    public void onRemoved(int position, int count) {
        notifyItemRangeRemoved(position, count);
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onChanged(int position, int count, Object payload) {
        notifyItemRangeChanged(position, count, payload);
    }
}
