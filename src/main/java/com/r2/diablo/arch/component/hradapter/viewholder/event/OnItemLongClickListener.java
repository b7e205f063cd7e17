package com.r2.diablo.arch.component.hradapter.viewholder.event;

import android.view.View;

import com.r2.diablo.arch.component.hradapter.model.IObservableList;

/**
 * Told of a long click on an item's view.
 */
public interface OnItemLongClickListener<D> {

    /**
     * @return whether the long click was consumed
     */
    boolean onItemLongClicked(View v, IObservableList<?> allItems, int position, D data);
}
