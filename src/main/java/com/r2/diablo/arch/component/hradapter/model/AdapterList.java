package com.r2.diablo.arch.component.hradapter.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An ArrayList that tells its observers of each change it makes, with the positions involved.
 */
public class AdapterList<E> extends ArrayList<E> implements IObservableList<E> {

    private final List<ListDataObserver> observers = new CopyOnWriteArrayList<>();

    public AdapterList() {
    }

    public AdapterList(Collection<? extends E> c) {
        super(c);
    }

    @Override
    public void registerObserver(ListDataObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void unregisterObserver(ListDataObserver observer) {
        observers.remove(observer);
    }

    @Override
    public void unregisterAll() {
        observers.clear();
    }

    @Override
    public boolean add(E e) {
        boolean added = super.add(e);
        if (added) {
            notifyItemRangeInserted(size() - 1, 1);
        }
        return added;
    }

    @Override
    public void add(int index, E element) {
        super.add(index, element);
        notifyItemRangeInserted(index, 1);
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        int start = size();
        boolean added = super.addAll(c);
        if (added) {
            notifyItemRangeInserted(start, c.size());
        }
        return added;
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> c) {
        boolean added = super.addAll(index, c);
        if (added) {
            notifyItemRangeInserted(index, c.size());
        }
        return added;
    }

    @Override
    public E remove(int index) {
        E removed = super.remove(index);
        notifyItemRangeRemoved(index, 1);
        return removed;
    }

    @Override
    public boolean remove(Object o) {
        int index = indexOf(o);
        if (index < 0) {
            return false;
        }
        remove(index);
        return true;
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        boolean changed = super.removeAll(c);
        if (changed) {
            notifyChanged();
        }
        return changed;
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        boolean changed = super.retainAll(c);
        if (changed) {
            notifyChanged();
        }
        return changed;
    }

    @Override
    public E set(int index, E element) {
        E old = super.set(index, element);
        notifyItemRangeChanged(index, 1);
        return old;
    }

    @Override
    public void clear() {
        int count = size();
        super.clear();
        if (count > 0) {
            notifyItemRangeRemoved(0, count);
        }
    }

    @Override
    public void setAll(Collection<? extends E> data) {
        super.clear();
        if (data != null) {
            super.addAll(data);
        }
        notifyChanged();
    }

    @Override
    public void move(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }
        E item = super.remove(fromPosition);
        super.add(toPosition, item);
        for (ListDataObserver observer : observers) {
            observer.onItemRangeMoved(fromPosition, toPosition, 1);
        }
    }

    @Override
    public void notifyChanged() {
        for (ListDataObserver observer : observers) {
            observer.onChanged();
        }
    }

    @Override
    public void notifyItemRangeChanged(int positionStart, int itemCount) {
        for (ListDataObserver observer : observers) {
            observer.onItemRangeChanged(positionStart, itemCount);
        }
    }

    public void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
        for (ListDataObserver observer : observers) {
            observer.onItemRangeChanged(positionStart, itemCount, payload);
        }
    }

    public void notifyItemRangeInserted(int positionStart, int itemCount) {
        for (ListDataObserver observer : observers) {
            observer.onItemRangeInserted(positionStart, itemCount);
        }
    }

    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
        for (ListDataObserver observer : observers) {
            observer.onItemRangeRemoved(positionStart, itemCount);
        }
    }

    /** Tells the observers an item moved, e.g. after a diff; the list itself is not changed. */
    public void notifyItemMoved(int fromPosition, int toPosition) {
        for (ListDataObserver observer : observers) {
            observer.onItemRangeMoved(fromPosition, toPosition, 1);
        }
    }
}
