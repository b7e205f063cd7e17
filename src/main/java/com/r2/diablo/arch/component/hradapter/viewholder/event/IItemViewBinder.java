package com.r2.diablo.arch.component.hradapter.viewholder.event;

/**
 * Binds an item's data, and its listener, to the holder's views.
 */
public interface IItemViewBinder<D, L> {

    void onBindItemData(D data);

    void onBindItemEvent(D data, L listener);
}
