package com.r2.diablo.arch.component.hradapter.viewholder.event;

import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder;

/**
 * A ViewHolderLifeCycleListener to extend: override the steps of interest, the others do
 * nothing.
 */
public class SimpleViewHolderLifeCycleListener<D> implements ViewHolderLifeCycleListener<D> {

    @Override
    public void onCreatedView(ItemViewHolder<D> holder) {
    }

    @Override
    public void onBindItemData(ItemViewHolder<D> holder, D data) {
    }

    @Override
    public void onAttachedToWindow(ItemViewHolder<D> holder) {
    }

    @Override
    public void onDetachedFromWindow(ItemViewHolder<D> holder) {
    }
}
