package com.r2.diablo.arch.component.hradapter.viewholder.event;

import com.r2.diablo.arch.component.hradapter.model.IObservableList;

/**
 * Binds an item with its list and position, and its listener, to the holder's views.
 */
public interface IListItemViewBinder<D, L> {

    void onBindListItemData(IObservableList list, int position, D data);

    void onBindListItemEvent(IObservableList list, int position, D data, L listener);
}
