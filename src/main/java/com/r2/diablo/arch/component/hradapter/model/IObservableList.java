package com.r2.diablo.arch.component.hradapter.model;

import java.util.Collection;
import java.util.List;

/**
 * A list that tells its observers of each change.
 */
public interface IObservableList<E> extends List<E> {

    void registerObserver(ListDataObserver observer);

    void unregisterObserver(ListDataObserver observer);

    void unregisterAll();

    /** Replaces the whole content; observers get one onChanged. */
    void setAll(Collection<? extends E> data);

    void move(int fromPosition, int toPosition);

    void notifyChanged();

    void notifyItemRangeChanged(int positionStart, int itemCount);
}
