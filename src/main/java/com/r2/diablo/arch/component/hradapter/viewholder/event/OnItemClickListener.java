package com.r2.diablo.arch.component.hradapter.viewholder.event;

import android.view.View;

import com.r2.diablo.arch.component.hradapter.model.IObservableList;

/**
 * Told of a click on an item's view.
 */
public interface OnItemClickListener<D> {

    void onItemClicked(View v, IObservableList<?> allItems, int position, D data);
}
