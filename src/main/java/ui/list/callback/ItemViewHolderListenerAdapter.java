/*
 * Implements all four ItemViewHolderCallback methods with empty bodies, so a subclass overrides
 * only the events it needs and any other call does nothing.
 */
package ui.list.callback;

import cn.gardero.hradapter.viewholder.ItemViewHolder;

/**
 * @ClassName ItemViewHolderListenerAdapter
 * @Description {@link ItemViewHolderCallback} 的空实现，用于非必要监听的辅助实现。
 */
public class ItemViewHolderListenerAdapter<D> implements ItemViewHolderCallback<D> {

    @Override
    public void onCreated(ItemViewHolder<D> holder) {

    }

    @Override
    public void onBound(ItemViewHolder<D> holder, D data) {

    }

    @Override
    public void onAttached(ItemViewHolder<D> holder) {

    }

    @Override
    public void onDetached(ItemViewHolder<D> holder) {

    }
}
