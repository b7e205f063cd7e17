package cn.gardero.hradapter.viewholder;

import androidx.annotation.LayoutRes;

/**
 * The item holder factory: one layout and holder class, with an optional listener handed to each
 * holder it creates.
 */
public class ItemViewHolderFactory<D, LISTENER> extends ItemViewHolderFactory2<D, LISTENER> {

    public ItemViewHolderFactory(@LayoutRes int layoutRes, Class<? extends ItemViewHolder<? extends D>> holderClass) {
        super(layoutRes, holderClass);
    }

    public ItemViewHolderFactory(@LayoutRes int layoutRes, Class<? extends ItemViewHolder<? extends D>> holderClass, LISTENER listener) {
        super(layoutRes, holderClass, listener);
    }
}
