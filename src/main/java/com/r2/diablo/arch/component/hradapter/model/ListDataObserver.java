package com.r2.diablo.arch.component.hradapter.model;

/**
 * Told how an observable list changed, in the terms of RecyclerView's adapter notices.
 */
public interface ListDataObserver {

    void onChanged();

    void onItemRangeChanged(int positionStart, int itemCount);

    void onItemRangeChanged(int positionStart, int itemCount, Object payload);

    void onItemRangeInserted(int positionStart, int itemCount);

    void onItemRangeMoved(int fromPosition, int toPosition, int itemCount);

    void onItemRangeRemoved(int positionStart, int itemCount);
}
