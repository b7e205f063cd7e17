package cn.gardero.hradapter.viewholder;

import androidx.annotation.LayoutRes;

/**
 * The item holder factory under its short name: one layout and holder class, with an optional
 * listener handed to each holder it creates.
 */
public class a_2<D, LISTENER> extends ItemViewHolderFactory2<D, LISTENER> {

    public a_2(@LayoutRes int layoutRes, Class<? extends ItemViewHolder<? extends D>> holderClass) {
        super(layoutRes, holderClass);
    }

    public a_2(@LayoutRes int layoutRes, Class<? extends ItemViewHolder<? extends D>> holderClass, LISTENER listener) {
        super(layoutRes, holderClass, listener);
    }
}
