/*
 * Listener for four ItemViewHolder lifecycle points, named created, bound with data, attached and
 * detached, each receiving the holder.
 */
package ui.list.callback;

import cn.gardero.hradapter.viewholder.ItemViewHolder;

/**
 * @ClassName ItemViewHolderCallback
 * @Description {@link ItemViewHolder} 的生命周期事件监听器。
 */
public interface ItemViewHolderCallback<D> {

    void onCreated(ItemViewHolder<D> holder);

    void onBound(ItemViewHolder<D> holder, D data);

    void onAttached(ItemViewHolder<D> holder);

    void onDetached(ItemViewHolder<D> holder);
}
